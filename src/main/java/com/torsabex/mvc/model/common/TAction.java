/*
 * Keeps one current task per action. makeTaskByWhat replaces that task, the setters fill it, and
 * execute() passes it on to execute(Task).
 */
package com.torsabex.mvc.model.common;

import com.torsabex.mvc.aidl.Task;

public abstract class TAction implements IAction {
	
	private Task mTask = null;
	
	protected TAction() {
		
	}

	@Override
	public void makeTaskByWhat(int what) {

		// A null task is stored as is. reset and every setter then throw NullPointerException,
		// while execute() passes the null on.
		mTask = getTask(what);
		if(null != mTask) {
			
			mTask.setActionName(getActionName());
		}
	}

	@Override
	public void execute() {
		
		execute(mTask);
	}

	@Override
	public void reset() {
		
		mTask.reset();
	}

	@Override
	public void setModel(int model) {
		
		mTask.setModel(model);
	}

	@Override
	public void setAuthority(int authority) {
		
		mTask.setAuthority(authority);
	}

	@Override
	public void setUserInfo(String userInfo) {

		mTask.setUserInfo(userInfo);
	}

	@Override
	public void setParams(Object... objects) {
		
		mTask.setParamObjects(objects);
	}

	public abstract Task getTask(int what);

}
