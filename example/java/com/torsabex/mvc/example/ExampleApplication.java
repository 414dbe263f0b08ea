/*
 * Registers the example's actions per process and names the service by its intent action. The core
 * process's copy registers only the service half of the upper-case action, and the main copy
 * registers both client actions. onServiceStart records which process saw the service connect.
 */
package com.torsabex.mvc.example;

import com.torsabex.mvc.controller.common.BaseApplication;
import com.torsabex.mvc.model.common.ActionFactory;

/**
 * The example app: the client actions live in the main process, the service action in ":core".
 */
public class ExampleApplication extends BaseApplication {

	public static final String SERVICE_ACTION = "com.torsabex.mvc.example.CORE";
	public static final String UPPER_CASE = "upperCase";
	public static final String REVERSE = "reverse";

	/**
	 * "main" or "core": the process that saw the service connect, null until then.
	 */
	public String serviceStartedIn;

	@Override
	public void initOnServiceCore() {
		ActionFactory.getSingleInstance().registerAction(new UpperCaseServiceAction());
	}

	@Override
	public void initOnAppCore() {
		ActionFactory.getSingleInstance().registerAction(new UpperCaseAction());
		ActionFactory.getSingleInstance().registerAction(new ReverseAction());
	}

	@Override
	public String getServiceName() {
		return SERVICE_ACTION;
	}

	@Override
	public void onServiceStart(boolean isMainCoreProc) {
		// A true flag records "main", a false one "core"; the field stays null until the first
		// connect.
		serviceStartedIn = isMainCoreProc ? "main" : "core";
		System.out.println("service connected, seen from the " + serviceStartedIn + " process");
	}
}
