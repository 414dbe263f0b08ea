/*
 * Tests three things. ActionFactory keeps actions by name, TCAction hands a task from a worker
 * thread to the main looper, and MvcsLog's debug switch controls its output. NamedAction is a
 * client action whose local step only forwards the task to the main thread, where it records the
 * handling thread.
 */
package com.torsabex.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.clientaction.common.TCAction;
import com.torsabex.mvc.model.common.ActionFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * J7: the action registry; J8: the hand-off to the main thread; J10: the log switch.
 */
public class ActionTest extends MvcTestCase {

	private static class NamedAction extends TCAction {
		private final String name;
		Thread handledOn;

		NamedAction(String name) {
			this.name = name;
		}

		@Override
		public String getActionName() {
			return name;
		}

		@Override
		public Task getTask(int what) {
			return Task.obtain(name, what);
		}

		@Override
		public boolean doTaskAtLocal(Task task) {
			sendTaskToMainThread(task);
			return false;
		}

		@Override
		protected void handleTaskInMainThread(Task task) {
			// Written on the main thread and read by the test after the looper is idled.
			handledOn = Thread.currentThread();
		}
	}

	@Test
	public void firstRegistrationWinsUntilUnregistered() {
		ActionFactory factory = ActionFactory.getSingleInstance();
		NamedAction first = new NamedAction("a");
		NamedAction second = new NamedAction("a");

		assertTrue(factory.registerAction(first));
		assertFalse(factory.registerAction(second));
		assertSame(first, factory.getAction("a"));
		assertTrue(factory.unRegisterAction(second));
		assertNull(factory.getAction("a"));
		assertFalse(factory.unRegisterAction(first));
		assertTrue(factory.registerAction(second));
		assertSame(second, factory.getAction("a"));
	}

	@Test
	public void taskSentToTheMainThreadIsHandledThere() throws Exception {
		NamedAction action = new NamedAction("main");
		// The task is executed on a worker and joined, so doTaskAtLocal has posted to the main
		// looper before it is idled.
		Thread worker = new Thread(() -> action.execute(new Task(0)));
		worker.start();
		worker.join();

		// Robolectric's main looper is paused, so the posted handling runs only here.
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(Looper.getMainLooper().getThread(), action.handledOn);
	}

	@Test
	public void logPrintsOnlyWhileDebugIsOn() {
		// Debug starts off because resetStatics clears it after every test.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			MvcsLog.println("hidden");
			MvcsLog.logError("hidden");
			MvcsLog.logInfo("hidden");
			assertEquals("", printed.toString());
			// Error and info logs are checked in ShadowLog, since they are not written to
			// System.out.
			assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.equals("hidden")));

			MvcsLog.isDebug = true;
			MvcsLog.println("shown");
			MvcsLog.logError("error");
			MvcsLog.logInfo("info");
		} finally {
			// System.out is restored in finally so a failed assertion does not leave later output
			// captured.
			System.setOut(out);
		}
		assertEquals("shown", printed.toString().trim());
		assertEquals("error", ShadowLog.getLogsForTag("mvcs--->Error").get(0).msg);
		assertEquals("info", ShadowLog.getLogsForTag("mvcs--->info").get(0).msg);
	}
}
