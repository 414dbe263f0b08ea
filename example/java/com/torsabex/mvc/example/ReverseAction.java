/*
 * Reverses the first parameter object in the main process and sends the result straight to the
 * screen, so "stressed" becomes "desserts".
 */
package com.torsabex.mvc.example;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.clientaction.common.TCAction;

/**
 * A local action: the answer is worked out in the main process.
 */
public class ReverseAction extends TCAction {

	@Override
	public String getActionName() {
		return ExampleApplication.REVERSE;
	}

	@Override
	public Task getTask(int what) {
		return Task.obtain(getActionName(), what);
	}

	@Override
	public boolean doTaskAtLocal(Task task) {
		// The first parameter must be a String, or the cast throws.
		task.setBody(new StringBuilder((String) task.getParamObjects()[0]).reverse().toString());
		task.setResult(Task.RESULT_OK);
		notificateToUI(task);
		// The screen recycles the task after its last observer.
		return false;
	}
}
