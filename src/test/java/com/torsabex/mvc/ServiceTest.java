/*
 * Tests TService directly. Each test builds ExampleService, binds its remote interface, registers
 * a callback client whose answers go to a blocking queue, and sends tasks. Before each test an
 * "echo" service action is registered that answers with the name of the thread that ran it.
 * Further cases cover a restart after the core copy is destroyed, no restart after three kinds of
 * stop, and startService while the flag is on.
 */
package com.torsabex.mvc;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.torsabex.mvc.aidl.IRemoteCallFromClient;
import com.torsabex.mvc.aidl.IRemoteCallFromService;
import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.example.ExampleApplication;
import com.torsabex.mvc.example.ExampleService;
import com.torsabex.mvc.example.host.HostApplication;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.serviceaction.common.TSAction;
import com.torsabex.mvc.service.common.TService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * J5: TService's lifecycle, and the dispatcher's pool that runs the service actions.
 */
public class ServiceTest extends MvcTestCase {

	private final Intent intent = new Intent(ExampleApplication.SERVICE_ACTION);
	private final Application app = RuntimeEnvironment.getApplication();
	/** The body of each answer. */
	private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private final IRemoteCallFromService client = new IRemoteCallFromService.Stub() {
		@Override
		public void receive(Task task) {
			answers.add(task.getBodyStr());
		}
	};

	@Before
	public void registerEcho() {
		// The intent gets its package here, since the field initializers run before the
		// application is fully started.
		intent.setPackage(app.getPackageName());
		ActionFactory.getSingleInstance().registerAction(new TSAction() {
			@Override
			public String getActionName() {
				return "echo";
			}

			@Override
			public void execute(Task task) {
				task.setBody(Thread.currentThread().getName());
				postToClient(task);
			}
		});
		// The app started its service at launch; clearing that lets the tests see only the starts
		// they cause.
		shadowOf(app).clearStartedServices();
	}

	private IRemoteCallFromClient bind(ServiceController<ExampleService> service) {
		return IRemoteCallFromClient.Stub.asInterface(service.get().onBind(intent));
	}

	@Test
	public void serviceRunsActionsOnItsPoolAndAnswersRegisteredClients() throws Exception {
		ServiceController<ExampleService> service = Robolectric.buildService(ExampleService.class, intent).create();
		IRemoteCallFromClient calls = bind(service);
		assertTrue(TService.isOn);
		// START_STICKY asks the system to recreate the service if it is killed.
		assertEquals(Service.START_STICKY, service.get().onStartCommand(intent, 0, 1));
		calls.registerCallback(client);

		calls.send(new Task("echo", 0, true));
		String thread = answers.poll(5, SECONDS);
		// The thread's name shows the action ran on the dispatcher's pool, whose threads are named
		// with the "Request" tag.
		assertTrue(thread, thread.startsWith("Request-"));

		// A name the service doesn't know is dropped; an unregistered client gets nothing.
		calls.send(new Task("nothing", 0, true));
		// A null after 300 ms means no answer came.
		assertNull(answers.poll(300, MILLISECONDS));
		calls.unregisterCallback(client);
		calls.send(new Task("echo", 0, true));
		assertNull(answers.poll(300, MILLISECONDS));
	}

	@Test
	public void coreServiceRestartsAfterOnDestroyAndRunsActionsAgain() throws Exception {
		// The core copy built by HostApplication; destroying it requests a new start of the
		// service.
		ServiceController<? extends Service> core = HostApplication.coreService;
		core.destroy();

		Intent restart = shadowOf(app).getNextStartedService();
		assertEquals(ExampleApplication.SERVICE_ACTION, restart.getAction());
		// Built from the core copy's class, so the new service sees the core statics where the
		// upper-case service action is registered.
		Service again = Robolectric.buildService(core.get().getClass(), restart).create().get();
		IRemoteCallFromClient calls = IRemoteCallFromClient.Stub.asInterface(again.onBind(restart));
		calls.registerCallback(client);
		Task task = new Task(ExampleApplication.UPPER_CASE, 0, true);
		task.setBody("again");
		calls.send(task);
		assertEquals("AGAIN", answers.poll(5, SECONDS));
	}

	@Test
	public void noRestartWhenForceStoppedOrAutoRestartIsOff() {
		ServiceController<ExampleService> stopped = Robolectric.buildService(ExampleService.class, intent).create();
		stopped.get().setForceStop(true);
		stopped.destroy();
		ServiceController<ExampleService> noRestart = Robolectric.buildService(ExampleService.class, intent).create();
		noRestart.get().setAutoRestart(false);
		noRestart.destroy();
		ServiceController<ExampleService> helperStopped = Robolectric.buildService(ExampleService.class, intent).create();
		// stopService before destroy also keeps the service from restarting.
		TService.stopService(app, ExampleApplication.SERVICE_ACTION);
		helperStopped.destroy();

		assertFalse(TService.isOn);
		// None of the three destroys recorded a start.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void startServiceOnlyWhileNotRunningAndStopService() {
		// With the flag on, startService starts nothing; once it is off, the start is recorded
		// under the service's action.
		TService.isOn = true;
		TService.startService(app, ExampleApplication.SERVICE_ACTION);
		assertNull(shadowOf(app).getNextStartedService());
		TService.isOn = false;
		TService.startService(app, ExampleApplication.SERVICE_ACTION);
		assertEquals(ExampleApplication.SERVICE_ACTION, shadowOf(app).getNextStartedService().getAction());

		TService.stopService(app, ExampleApplication.SERVICE_ACTION);
		assertEquals(ExampleApplication.SERVICE_ACTION, shadowOf(app).getNextStoppedService().getAction());
	}
}
