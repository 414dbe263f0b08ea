/*
 * Process-wide singleton linking the binder side to the dispatcher: executeTask hands incoming
 * tasks to a RequestDispatcher. Finished tasks come back through notifyTaskDoneListener to a
 * single listener, which is the running TService once its onCreate has run. The dispatcher is
 * created and started when the singleton is built, can be shut down and started again with
 * startUp, and outlives service restarts within one process.
 */
package com.torsabex.mvc.service.common;

import com.torsabex.mvc.aidl.Task;

/**  
 * @Description 核心控制中心
 */


public class ServiceCore {
	
	private static ServiceCore shareInstance = new ServiceCore();
	private RequestDispatcher mRequestDispatcher;

	private ServiceCore() {
		mRequestDispatcher = new RequestDispatcher();
		startUp();
	}

	public static ServiceCore getShareInstance() {
		if (null == shareInstance) {
			shareInstance = new ServiceCore();
		}
		return shareInstance;
	}

	public void executeTask(Task remote) {
		if (mRequestDispatcher == null) {
			return;
		}
		mRequestDispatcher.dispatch(remote);
	}

	public void startUp() {
		if (null == mRequestDispatcher) {
			mRequestDispatcher = new RequestDispatcher();
		}
		mRequestDispatcher.startup();
	}

	public void shutdown() {
		if (mRequestDispatcher != null) {
			mRequestDispatcher.shutdown();
		}
	}

	/**
	 * 使用Callback方式,异步处理完成时回调。
	 */

	// 任务完成后通知的监听器(Listener)
	public interface OnTaskDoneListener {
		void onTaskDone(Task data);
	}
	
	// 任务完成监听器
	private OnTaskDoneListener taskDoneListener;
	
	/**
	 * With no listener set, the finished task is simply dropped.
	 */
	public void notifyTaskDoneListener(Task task) {
		if (null != taskDoneListener) {
			taskDoneListener.onTaskDone(task);
		}
	}
	
	
	// Getter && Setter.
	
	public OnTaskDoneListener getTaskDoneListener() {
		return taskDoneListener;
	}

	public void setTaskDoneListener(OnTaskDoneListener listener) {
		this.taskDoneListener = listener;
	}
	 
}
