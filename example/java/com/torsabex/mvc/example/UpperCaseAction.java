/*
 * Client half of the upper-case action. The task is obtained with a third argument of true, and
 * before it goes to the service its first parameter is copied into the body. Nothing is done
 * locally, and the service's answer, arriving in receive, goes on to the screen.
 */
package com.torsabex.mvc.example;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.clientaction.common.TCAction;

/**
 * Client side of a remote action: the text goes to the service and its answer back to the screen.
 */
public class UpperCaseAction extends TCAction {

	@Override
	public String getActionName() {
		return ExampleApplication.UPPER_CASE;
	}

	@Override
	public Task getTask(int what) {
		return Task.obtain(getActionName(), what, true);
	}

	@Override
	protected boolean preSendTaskToService(Task task) {
		// doAction's objects are not parcelled: the text crosses in the body.
		task.setBody((String) task.getParamObjects()[0]);
		return false;
	}

	@Override
	public boolean doTaskAtLocal(Task task) {
		return false;
	}

	@Override
	public void receive(Task remoteTask) {
		notificateToUI(remoteTask);
	}
}
