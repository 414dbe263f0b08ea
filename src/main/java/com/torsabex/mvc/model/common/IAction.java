package com.torsabex.mvc.model.common;

import com.torsabex.mvc.aidl.Task;

/**
 * The setters and execute() act on the task made by makeTaskByWhat, so that call comes first.
 */
public interface IAction {
	
	/**
	 * <p>Title: getActionName</p>
	 * <p>Description: 得到当前Action的名称</p>
	 * @return
	 */
	public String getActionName();
	
	/**
	 * <p>Title: makeTaskByWhat</p>
	 * <p>Description:根据what生成相应的任务</p>
	 * @param what
	 */
	public void makeTaskByWhat(int what);
	
	/**
	 * The model selects how TViewWatcher.notificateToUi routes the result. 272 means no UI
	 * notification, and unlisted values go to one handler by user info.
	 */
	public void setModel(int model);
	/**
	 * <p>Title: setAuthority</p>
	 * <p>Description: 设置任务执行的优先级</p>
	 * @param authority
	 */
	public void setAuthority(int authority);
	
	/**
	 * <p>Title: setUserInfo</p>
	 * <p>Description: 设置任务对应的唯一标示，在本地注册后与目前注册的整合类相对应</p>
	 * @param userInfo
	 */
	public void setUserInfo(String userInfo);
	
	/**
	 * <p>Title: setParams</p>
	 * <p>Description: 设置任务对应的相关数据</p>
	 * @param objects
	 */
	public void setParams(Object... objects);
	
	/**
	 * <p>Title: execute</p>
	 * <p>Description: 执行具体的任务操作，本地或者通知远程执行</p>
	 * @param task
	 */
	public void execute(Task task);

	/**
	 * <p>Title: execute</p>
	 * <p>Description: 执行具体的任务操作，本地或者通知远程执行</p>
	 */
	public void execute();
	
	/**
	 * <p>Title: reset</p>
	 * <p>Description: 重置当前的Task</p>
	 */
	public void reset();
}
