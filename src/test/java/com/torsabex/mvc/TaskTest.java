/*
 * Unit tests for Task. Each test builds a Task, drives one behaviour (a Parcel round trip, clone,
 * recycle and obtain through the pool, authority clamping, or body clearing) and then checks the
 * results through the getters. Parcel tests compare a separate instance read back through CREATOR.
 * The pool test expects poolSize to be zero when it starts.
 */
package com.torsabex.mvc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.torsabex.mvc.aidl.Task;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * J6: the Task's Parcel code, clone, pool, authority and body.
 */
public class TaskTest extends MvcTestCase {

	private static Task roundTrip(Task task) {
		Parcel parcel = Parcel.obtain();
		task.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data, so the Parcel is rewound to read
		// from the start.
		parcel.setDataPosition(0);
		Task read = Task.CREATOR.createFromParcel(parcel);
		// The read Task already holds its own values, so the Parcel can go back to its pool before
		// the return.
		parcel.recycle();
		return read;
	}

	@Test
	public void parcelKeepsEveryParcelledFieldInOrder() {
		// The third argument is the flag that isRemoteTask reports after the read.
		Task task = new Task("act", 7, true);
		task.setModel(16);
		task.setAuthority(9);
		task.setValid(false);
		task.setCanRecycled(true);
		task.setObserver(3);
		task.setBody("body");
		task.setBodyInt(42);
		Bundle body = new Bundle();
		body.putString("b", "bundle");
		task.setBodyBundle(body);
		task.setBodyByte(new byte[] {1, 2, 3});
		task.setListBody(Arrays.asList("x", "y"));
		task.setUserInfo("user");
		task.setResult(Task.RESULT_FAILED);
		Bundle params = new Bundle();
		params.putInt("p", 5);
		task.setParamsBundle(params);
		// tag and paramObjects are set only so the test can show that neither survives the trip.
		task.tag = "tag";
		task.setParamObjects(new Object[] {"o"});

		Task read = roundTrip(task);

		assertTrue(read.isRemoteTask());
		assertEquals(16, read.getModel());
		assertEquals(9, read.getAuthority());
		assertFalse(read.isValid());
		assertTrue(read.isCanRecycled());
		assertEquals(3, read.getObserver());
		assertEquals("body", read.getBodyStr());
		assertEquals(42, read.getBodyInt());
		assertEquals("bundle", read.getBodyBundle().getString("b"));
		assertArrayEquals(new byte[] {1, 2, 3}, read.getBodyByte());
		assertEquals(Arrays.asList("x", "y"), read.getListBody());
		assertEquals("user", read.getUserInfo());
		assertEquals("act", read.getActionName());
		assertEquals(7, read.getWhat());
		assertEquals(Task.RESULT_FAILED, read.getResult());
		assertEquals(5, read.getParamsBundle().getInt("p"));
		// Not parcelled.
		assertNull(read.tag);
		assertNull(read.getParamObjects());
	}

	@Test
	public void parcelTurnsNullAndEmptyArraysIntoNullAndANullListIntoAnEmptyOne() {
		Task empty = new Task("act", 1);
		// An empty array comes back null. The userInfo written after it checks that later fields
		// are still read in step.
		empty.setBodyByte(new byte[0]);
		empty.setUserInfo("after");
		// This Task has no byte array and no list. The list comes back as an empty list, not null.
		Task nothing = new Task("act", 1);

		Task readEmpty = roundTrip(empty);
		Task readNothing = roundTrip(nothing);

		assertNull(readEmpty.getBodyByte());
		assertEquals("after", readEmpty.getUserInfo());
		assertNull(readNothing.getBodyByte());
		assertEquals(Collections.emptyList(), readNothing.getListBody());
		assertEquals(1, readNothing.getWhat());
	}

	@Test
	public void cloneCopiesTheDataButNotTheObserverCount() {
		Task task = new Task("act", 2, true);
		task.setBody("b");
		// The clone shares this same reference, while the observer count of 4 drops to 0.
		task.tag = this;
		task.setObserver(4);

		Task copy = task.clone();

		assertNotSame(task, copy);
		assertEquals("act", copy.getActionName());
		assertEquals(2, copy.getWhat());
		assertTrue(copy.isRemoteTask());
		assertEquals("b", copy.getBodyStr());
		assertSame(this, copy.tag);
		assertEquals(0, copy.getObserver());
	}

	@Test
	public void poolKeepsOnlyRecyclableTasksUpToTenAndResetsThemOnObtain() {
		Task kept = new Task("act", 3, true);
		kept.setBody("old");
		kept.setBodyByte(new byte[] {1});
		kept.setCanRecycled(true);
		// This Task was never marked recyclable, so recycle leaves the pool at 0.
		new Task(1).recycle();
		assertEquals(0, poolSize());

		kept.recycle();
		// obtain hands back the pooled instance, with body, bytes and both flags reset and the new
		// action and what set.
		Task obtained = Task.obtain("next", 4);

		assertSame(kept, obtained);
		assertEquals("", obtained.getBodyStr());
		assertNull(obtained.getBodyByte());
		assertFalse(obtained.isRemoteTask());
		assertFalse(obtained.isCanRecycled());
		assertEquals("next", obtained.getActionName());
		assertEquals(4, obtained.getWhat());
		// The pool is empty again after obtain. Twelve recyclable tasks go in, and the last two
		// are dropped at the cap of 10.
		for (int i = 0; i < 12; i++) {
			Task task = new Task(i);
			task.setCanRecycled(true);
			task.recycle();
		}
		assertEquals(10, poolSize());
	}

	@Test
	public void authorityIsClampedAndTheBodyCleared() {
		Task task = new Task(1);
		// 25 is above the range and is clamped to MAX_AUTHORITY. 0 is below it and is clamped to
		// MIN_AUTHORITY.
		task.setAuthority(25);
		assertEquals(Task.MAX_AUTHORITY, task.getAuthority());
		task.setAuthority(0);
		assertEquals(Task.MIN_AUTHORITY, task.getAuthority());

		task.addBodyList("a");
		task.setBody("b");
		task.setBodyInt(3);
		// clearBody resets the string to "" and the int to 0 but keeps the list. Only
		// clearBodyList empties the list.
		task.clearBody();
		assertEquals(Collections.singletonList("a"), task.getListBody());
		assertEquals("", task.getBodyStr());
		assertEquals(0, task.getBodyInt());
		task.clearBodyList();
		assertTrue(task.getListBody().isEmpty());
	}
}
