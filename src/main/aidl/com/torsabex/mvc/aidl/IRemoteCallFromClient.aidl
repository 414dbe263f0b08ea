package com.torsabex.mvc.aidl;

import com.torsabex.mvc.aidl.IRemoteCallFromService;
import com.torsabex.mvc.aidl.Task;

/**
 * The calls a client makes on the service in the ":core" process.
 */
interface IRemoteCallFromClient {
	boolean isTaskRunning(in Task remote);
	void stopRunningTask(in Task remote);
	void registerCallback(IRemoteCallFromService remoteServiceCall);
	void unregisterCallback(IRemoteCallFromService remoteServiceCall);
	void send(in Task remote);
}
