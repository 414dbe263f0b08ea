/*
 * Binder object handed to each bound client. The register and unregister calls add or remove the
 * client's callback in the RemoteCallbackList owned by TService, which later broadcasts results to
 * it. send passes the task to ServiceCore for asynchronous dispatch.
 */
package com.torsabex.mvc.service.common;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.torsabex.mvc.aidl.IRemoteCallFromClient;
import com.torsabex.mvc.aidl.IRemoteCallFromService;
import com.torsabex.mvc.aidl.Task;

/**
 * @Description 可以从客户端接收命令的接口实现
 * 
 */

public class TRemoteCallFromClient extends IRemoteCallFromClient.Stub {
	
	private RemoteCallbackList<IRemoteCallFromService> mCallbacks;

	public TRemoteCallFromClient(
			RemoteCallbackList<IRemoteCallFromService> remoteCallbacks) {
		super();
		this.mCallbacks = remoteCallbacks;
	}

	@Override
	public boolean isTaskRunning(Task remote) throws RemoteException {
		return false;
	}

	@Override
	public void stopRunningTask(Task remote) throws RemoteException {
		
	}

	@Override
	public void registerCallback(IRemoteCallFromService remoteServiceCall)
			throws RemoteException {
		this.mCallbacks.register(remoteServiceCall);
	}

	@Override
	public void unregisterCallback(IRemoteCallFromService remoteServiceCall)
			throws RemoteException {
		this.mCallbacks.unregister(remoteServiceCall);
	}

	@Override
	public void send(Task remote) throws RemoteException {
		// Returns once the task is handed to the dispatcher; the result arrives later through the
		// client's registered callback, not as a return value.
		ServiceCore.getShareInstance().executeTask(remote);
	}
}
