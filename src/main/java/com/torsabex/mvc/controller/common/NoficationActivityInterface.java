/*
 * Callbacks that UiNotifiactionHandler uses to deliver a Task and to check that its receiver is
 * still running.
 */
package com.torsabex.mvc.controller.common;

import com.torsabex.mvc.aidl.Task;

public interface NoficationActivityInterface {
	 public void onReceiveNotification(Task task);
    public boolean isRunning();
}
