/*
 * Runs in the service process: it upper-cases the body the client sent, marks the task OK and
 * posts it back, so "hello" returns "HELLO".
 */
package com.torsabex.mvc.example;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.serviceaction.common.TSAction;

/**
 * Service side of UpperCaseAction, registered under the same name in the ":core" process.
 */
public class UpperCaseServiceAction extends TSAction {

	@Override
	public String getActionName() {
		return ExampleApplication.UPPER_CASE;
	}

	@Override
	public void execute(Task task) {
		task.setBody(task.getBodyStr().toUpperCase());
		task.setResult(Task.RESULT_OK);
		postToClient(task);
	}
}
