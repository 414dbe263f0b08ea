/*
 * Holds one process-wide map from action names to actions. Actions are registered by name, and a
 * duplicate name is rejected. doAction looks up a client action, builds its task, fills the task
 * through the action's setters and runs it.
 */
package com.torsabex.mvc.model.common;

import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.clientaction.common.ICAction;

import java.util.HashMap;
import java.util.Map;

public class ActionFactory {

	private ActionFactory() {
		
	}
	
	private static ActionFactory singleInstance = null;
	private Map<String, IAction> actions = new HashMap<String, IAction>();
	
	public static ActionFactory getSingleInstance() {
		
		// Created lazily on the first call and reused by every later call.
		if(null == singleInstance) {
			
			singleInstance = new ActionFactory();
		}
		
		return  singleInstance;
	}
	
	public IAction getAction(String actionId) {
		return actions.get(actionId);
	}

	/**
	 * <p>Title: unRegisterAction</p> 
	 * <p>Description: 移除该动作</p> 
	 * @param action
	 * @return true:ActionFactory中已经存在了相同名称的动作
	 * 		   false:ActionFactory中无该动作
	 */
	public boolean unRegisterAction(ICAction action) {
		
		// Removal goes by name, so any action registered under the same name is removed, not only
		// this instance.
		if(!actions.containsKey(action.getActionName())) {
			
			return false;
		}
		actions.remove(action.getActionName());
		return true;
	}
	
	/**
	 * <p>Title: registerAction</p> 
	 * <p>Description: 注册该动作</p> 
	 * @param action
	 * @return true:成功注册一个新Action
	 * 		   false:ActionFactory中已经存在了相同名称的动作
	 */
	public boolean registerAction(IAction action) {
		
		// The first registration wins: a second action with the same name leaves the map unchanged
		// and returns false.
		if(actions.containsKey(action.getActionName())) {
			
			return false;
		}
		actions.put(action.getActionName(), action);
		return true;
	}
	
	/**
	 * <p>Title: doAction</p> 
	 * <p>Description: 获取所需要的动作，生成要执行的任务，设置任务的执行方式及需要携带的数据</p> 
	 * @param actionName
	 * @param userInfo
	 * @param model
	 * @param authority
	 * @param what
	 * @param objects
	 */
	public void doAction(String actionName, String userInfo, int model, int authority, int what, Object...objects) {
		
		// The cast needs the registered action to be an ICAction; an action that is only an
		// IAction throws ClassCastException here.
		ICAction action = (ICAction) ActionFactory.getSingleInstance().getAction(actionName);
		
		if(null == action) {
			
			MvcsLog.logError(actionName + " not found");
			return ;
		}
		
		// Order matters: makeTaskByWhat creates the task that the following setters write into.
		// For a TAction whose getTask returned null, these setters throw NullPointerException.
		action.makeTaskByWhat(what);
		action.setModel(model);
		action.setAuthority(authority);
		action.setUserInfo(userInfo);
		action.setParams(objects);
		
		action.execute();
	}
}
