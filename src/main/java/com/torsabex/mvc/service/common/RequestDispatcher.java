/*
 * Takes tasks from ServiceCore and looks up the action registered under each task's action name in
 * the ActionFactory singleton. It then runs that action through the inherited TaskExecutor rather
 * than on the caller's thread. A null task, a missing factory or an unknown name is logged and
 * dropped, so the client gets no reply.
 */
package com.torsabex.mvc.service.common;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.common.IAction;

/**  
 * @Description 任务分发中心
 */


public class RequestDispatcher extends TaskExecutor {
	private static final String TAG = "Request";
	private static final int CORE = 3;// 核心线程数
	private static final int MAX = 5; 
	private static final int KEEP_ALIVE = 30000;
	
	public RequestDispatcher(){
		super(TAG, CORE, MAX, KEEP_ALIVE);
	}
	
	public void dispatch(Task remote) {
		if (remote == null) {
			MvcsLog.println("dispatch remote: remote is NULL");
			return;
		}
		ActionFactory factory = ActionFactory.getSingleInstance();
		if (factory == null) {
			MvcsLog.println("dispatch remote: NO factory");
			return;
		}
		IAction action = factory.getAction(remote.getActionName());
		if (action == null) {
			MvcsLog.println("dispatch remote: NO action");
			return;
		}
		MvcsLog.println("dispatch remote: " + action.getActionName());
		dispatchAction(action, remote);
	}
	
	/**
	 * The Runnable captures the task and action, so the lookup happens on the caller's thread and
	 * the action runs on the executor's thread.
	 */
	private void dispatchAction(final IAction action, final Task remote) {
		this.execute(new Runnable() {
			@Override
			public void run() {
				executeAction(action, remote);
			}
		});
	}

	private void executeAction(IAction action, Task remote) {
		action.execute(remote);
	}
	
}
