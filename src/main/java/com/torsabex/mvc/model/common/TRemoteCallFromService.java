/*
 * Binder callback from the service: each incoming task goes to the action registered under the
 * task's action name, and is dropped when no such action exists.
 */
package com.torsabex.mvc.model.common;

import android.os.RemoteException;

import com.torsabex.mvc.aidl.IRemoteCallFromService;
import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.clientaction.common.ICAction;

public class TRemoteCallFromService extends IRemoteCallFromService.Stub {

	@Override
	public void receive(Task task) throws RemoteException {

		ActionFactory factory = ActionFactory.getSingleInstance();
		ICAction action = (ICAction) factory.getAction(task.getActionName());
		
		if(action != null) {
			
			action.receive(task);
		}
	}

}
