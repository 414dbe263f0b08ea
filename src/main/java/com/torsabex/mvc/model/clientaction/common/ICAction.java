/*
 * Client-side action contract that adds a callback for tasks coming back from the remote service.
 */
package com.torsabex.mvc.model.clientaction.common;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.common.IAction;

public interface ICAction extends IAction{

	/**
	 * 接收远程服务发快来的信息
	 * @param task
	 */
	public void receive(Task task);
}
