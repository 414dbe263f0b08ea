/*
 * Starts a second copy of the example as the ":core" process before the main process's own start.
 * It makes the process list show the ":core" name and creates ExampleApplication through
 * CoreProcessClassLoader. It attaches that copy to this base context and runs its onCreate. It
 * then builds the core copy of ExampleService and registers its binder for the service intent, so
 * a bind from the main side reaches it. The process name is restored in finally, and only then
 * does super.onCreate run the main process's setup.
 */
package com.torsabex.mvc.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.torsabex.mvc.example.ExampleApplication;
import com.torsabex.mvc.example.ExampleService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * Host part, not the library's: Robolectric plays Android for the main process, and this
 * Application first starts the ":core" process beside it, as a second copy of the classes
 * (CoreProcessClassLoader) with its own ExampleApplication and ExampleService, whose binder it
 * hands to the main side's bindService. Named in src/test/resources/robolectric.properties.
 */
public class HostApplication extends ExampleApplication {

	/**
	 * The ":core" process's service.
	 */
	public static ServiceController<? extends Service> coreService;

	@Override
	public void onCreate() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		String processName = getApplicationInfo().processName;
		// While the core copy starts, the shadow ActivityManager reports only a process named with
		// ":core" appended.
		shadowOf(am).setProcesses(process(processName + ":core"));
		try {
			ClassLoader loader = new CoreProcessClassLoader(getClass().getClassLoader());
			Application coreApp = (Application) loader.loadClass(ExampleApplication.class.getName())
					.getDeclaredConstructor().newInstance();
			// Application.attach is not public, so it is reached by reflection to give the core
			// copy a base context.
			Method attach = Application.class.getDeclaredMethod("attach", Context.class);
			attach.setAccessible(true);
			attach.invoke(coreApp, getBaseContext());
			coreApp.onCreate();

			// This uses the same action and package as the main copy's service intent, so the
			// binder registered below answers the main side's bind.
			Intent intent = new Intent(getServiceName()).setPackage(getPackageName());
			@SuppressWarnings("unchecked")
			Class<? extends Service> serviceClass =
					(Class<? extends Service>) loader.loadClass(ExampleService.class.getName());
			coreService = Robolectric.buildService(serviceClass, intent).create();
			IBinder binder = coreService.get().onBind(intent);
			// The component names the main copy's service class, but the binder belongs to the
			// core copy, so calls through it run against the core statics.
			shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(this, ExampleService.class), binder);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// Restored even on failure, so the main side's setup sees its own process name.
			shadowOf(am).setProcesses(process(processName));
		}
		// Called last so the main side's bind finds the core binder already registered.
		super.onCreate();
	}

	private static List<ActivityManager.RunningAppProcessInfo> process(String name) {
		return Collections.singletonList(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null));
	}
}
