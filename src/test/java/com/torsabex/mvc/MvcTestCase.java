/*
 * Base for the library's tests: runs each under Robolectric and, after each, clears the statics
 * the library keeps. These are the watcher, the factory singleton, the Task pool, the service
 * flags and the debug switch. It also reads the Task pool size and offers a screen stub that
 * records what it receives.
 */
package com.torsabex.mvc;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.controller.common.NoficationActivityInterface;
import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.common.TViewWatcher;
import com.torsabex.mvc.service.common.TService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Robolectric keeps one copy of the library's classes for every test: their statics are reset
 * after each (the next test's Application is created before its @Before).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MvcTestCase {

	@After
	public void resetStatics() {
		// The next test's Application registers its actions before any @Before runs, so the
		// statics must be cleared here, after each test.
		ReflectionHelpers.setStaticField(TViewWatcher.class, "watcher", null);
		ReflectionHelpers.setStaticField(ActionFactory.class, "singleInstance", null);
		ReflectionHelpers.setStaticField(Task.class, "mPool", null);
		// The pool and its count are reset together so poolSize starts at 0.
		ReflectionHelpers.setStaticField(Task.class, "mPoolSize", 0);
		TService.isOn = false;
		TService.isBind = false;
		MvcsLog.isDebug = false;
	}

	/**
	 * Read by reflection since the count is not exposed.
	 */
	protected static int poolSize() {
		return ReflectionHelpers.getStaticField(Task.class, "mPoolSize");
	}

	/**
	 * A screen that keeps what it receives.
	 */
	protected static class Receiver implements NoficationActivityInterface {
		public final List<Task> received = new ArrayList<Task>();
		/**
		 * When false, a handler bound to this screen unbinds instead of delivering, as
		 * NotificationTest shows.
		 */
		public boolean running = true;

		@Override
		public void onReceiveNotification(Task task) {
			received.add(task);
		}

		@Override
		public boolean isRunning() {
			return running;
		}
	}
}
