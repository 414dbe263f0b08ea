/*
 * End-to-end tests of the example app under HostApplication, with the main and the ":core" copy
 * both running. They cover the local reverse and the return of its task to the Task pool, an
 * unknown action name, and the remote upper-case answered by the core copy. They also cover the
 * service's start and bind, and tasks sent while no service is connected.
 */
package com.torsabex.mvc;

import static com.torsabex.mvc.example.ExampleRun.click;
import static com.torsabex.mvc.example.ExampleRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.TextView;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.controller.common.UiNotifiactionHandler;
import com.torsabex.mvc.example.ExampleApplication;
import com.torsabex.mvc.example.MainActivity;
import com.torsabex.mvc.example.R;
import com.torsabex.mvc.example.ReverseAction;
import com.torsabex.mvc.example.UpperCaseAction;
import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.common.TViewWatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example app in both processes, as a user runs it (J1, J3, J4).
 */
public class ExampleAppTest extends MvcTestCase {

	@Test
	public void localActionReachesTheScreenAndIsRecycledAfterIt() throws Exception {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("desserts", click(screen, R.id.local, "stressed"));
		// The pool holds one task: the screen, the task's only observer, recycled it after showing
		// it.
		assertEquals(1, poolSize());
	}

	@Test
	public void unknownActionIsLoggedAndReachesNothing() throws Exception {
		MvcsLog.isDebug = true;
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

		ActionFactory.getSingleInstance().doAction("nothingRegistered", MainActivity.class.getName(),
				Task.PRIVATE, Task.MIN_AUTHORITY, 0, "hello");
		shadowOf(Looper.getMainLooper()).idle();

		// The result view is still empty, since nothing reached the screen.
		assertEquals("", ((TextView) screen.findViewById(R.id.result)).getText().toString());
		// The unknown name is reported as the name followed by "not found".
		assertEquals("nothingRegistered not found", ShadowLog.getLogsForTag("mvcs--->Error").get(0).msg);
	}

	@Test
	public void remoteActionIsAnsweredByTheCoreProcess() throws Exception {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("HELLO", click(screen, R.id.remote, "hello"));
	}

	@Test
	public void appStartsTheServiceAndBindsItInTheMainProcess() throws Exception {
		ExampleApplication app = (ExampleApplication) RuntimeEnvironment.getApplication();

		assertTrue(ActionFactory.getSingleInstance().getAction(ExampleApplication.UPPER_CASE) instanceof UpperCaseAction);
		assertTrue(ActionFactory.getSingleInstance().getAction(ExampleApplication.REVERSE) instanceof ReverseAction);
		// Launching the app records a start of the service under its intent action.
		assertEquals(ExampleApplication.SERVICE_ACTION, shadowOf(app).getNextStartedService().getAction());
		// It is still null right after launch: the connect callback is delivered only once the
		// main looper runs.
		assertNull(app.serviceStartedIn);
		idleUntil(() -> app.serviceStartedIn != null);
		// "main" because the callback reached the main copy's application.
		assertEquals("main", app.serviceStartedIn);

		// On disconnect it binds again.
		ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
		connection.onServiceDisconnected(new ComponentName(app, "x"));
		// Two connections: the lost one stays in the shadow's list and a new bind adds one.
		assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void taskSentBeforeTheServiceConnectsIsSentOnConnect() throws Exception {
		Receiver receiver = new Receiver();
		UiNotifiactionHandler handler = new UiNotifiactionHandler(receiver);
		TViewWatcher watcher = TViewWatcher.newInstance(true);
		watcher.bindView(handler);

		// send returns false while no service is connected; the task is kept and goes to the
		// service once the connection arrives.
		assertFalse(watcher.send(upperCase("queued", handler)));
		idleUntil(() -> !receiver.received.isEmpty());

		assertEquals("QUEUED", receiver.received.get(0).getBodyStr());

		// Once the connection is lost, tasks are queued again until the service is bound anew.
		ServiceConnection connection = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().get(0);
		connection.onServiceDisconnected(new ComponentName(RuntimeEnvironment.getApplication(), "x"));
		// After the disconnect the task is kept again, and the new bind started above delivers it.
		assertFalse(watcher.send(upperCase("requeued", handler)));
		idleUntil(() -> receiver.received.size() == 2);
		assertEquals("REQUEUED", receiver.received.get(1).getBodyStr());
	}

	/**
	 * A remote upper-case task whose answer goes to the handler's screen alone.
	 */
	private static Task upperCase(String body, UiNotifiactionHandler handler) {
		Task task = new Task(ExampleApplication.UPPER_CASE, 0, true);
		// Model 0 routes by user info, so with the handler's user info only that handler's screen
		// receives the answer.
		task.setModel(0);
		task.setUserInfo(handler.getUserInfo());
		task.setBody(body);
		return task;
	}
}
