/*
 * Base class for service-side actions: it builds tasks tagged with its own action name, and it
 * pushes finished tasks back through ServiceCore's done listener so they reach bound clients.
 */
package com.torsabex.mvc.model.serviceaction.common;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.common.TAction;
import com.torsabex.mvc.service.common.ServiceCore;

public abstract class TSAction extends TAction{
	
	public TSAction(){
	}
	
	public void postToClient(Task task) {
		ServiceCore.getShareInstance().notifyTaskDoneListener(task);
	} 
	
	@Override
	public Task getTask(int what) {
		return Task.obtain(getActionName(), what);
	}

}
