package com.torsabex.mvc.model.clientaction.common;

import android.os.Handler;
import android.os.Message;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.controller.common.BaseApplication;
import com.torsabex.mvc.model.common.TAction;
import com.torsabex.mvc.model.common.TViewWatcher;

public abstract class TCAction extends TAction implements ICAction{
	
	/**
	 * This is the one shared TViewWatcher. The bind flag only matters on the first call, because
	 * later calls return the existing instance.
	 */
	protected TViewWatcher watcher = TViewWatcher.newInstance(BaseApplication.getInstance().isBindService());
	
	/**
	 * Does nothing by default. Subclasses override it to handle tasks routed back by
	 * TRemoteCallFromService.
	 */
	@Override
	public void receive(Task remoteTask) {
		
	}

	/**
	 * <p>Title: execute</p> 
	 * <p>Description:执行任务
	 * 		1、如果任务是远程处理的任务，则将任务发送给远程服务
	 * 		2、如果任务在本地处理，则调用doTaskAtLocal方法进行处理，如果该任务处理完毕（此时返回true）
	 * 		   则调用task的recycle方法对任务进行回收</p>
	 * @param Task task
	 * 
	 */
	@Override
	public void execute(Task task) {
		
		// A null task is ignored. This happens when getTask returned null in makeTaskByWhat.
		if(null == task) {
			
			return ;
		}
		
		if(task.isRemoteTask()) {
			
			// 送往远程执行
			sendTaskToService(task);
		}
		else {
			
			// 本地执行
			if(doTaskAtLocal(task)) {
				
				// The task is recycled only when doTaskAtLocal reports it finished. A false return
				// leaves it unrecycled.
				task.setCanRecycled(true);
				task.recycle();
			}
		}
	}
	
	/**
	 * <p>Title: preSendTaskToService</p>
	 * <p>Description: 将任务发送至远程service端前的一些预处理
	 * 		  如果在预处理过程中能将任务处理完毕则返回true，不用继续执行远程任务的发送；
	 * 		  否则返回false，sendTaskToService方法会继续执行远程任务的发送</p>
	 * @param task
	 * @return 
	 */
	protected boolean preSendTaskToService(Task task) {
		
		return false;
	}
	
	/**
	 * <p>Title: sendTaskToService</p>
	 * <p>Description: 将远程任务发送至远程Service</p>
	 * @param task 
	 */
	private void sendTaskToService(Task task) {

		// A true return from preSendTaskToService skips the remote send entirely.
		if(!preSendTaskToService(task)) {
			
			watcher.send(task);
		}
	}

	/**
	 * <p>Title: doTaskAtLocal</p>
	 * <p>Description: 具体处理任务的方法，返回该任务是否执行完毕</p>
	 * @param task
	 * @return
	 */
	public abstract boolean doTaskAtLocal(Task task);
	
	/**
	 * <p>Title: notificateToUI</p>
	 * <p>Description: 将任务的处理结果通知给用户界面</p>
	 * @param task 
	 */
	protected void notificateToUI(Task task) {

		watcher.notificateToUi(task);
	}
	
	/**
	 * One static Handler serves every action. It is built with no Looper argument during class
	 * loading, so it uses the looper of the thread that first loads TCAction.
	 */
	protected static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			Object[] objs = (Object[]) msg.obj;
			
			// Only handles the two-element {action, task} array packed by sendTaskToMainThread;
			// msg.obj must be an Object[].
			if(objs.length == 2) {
				
				TCAction action = (TCAction) objs[0];
				action.handleTaskInMainThread((Task) objs[1]);
			}
		}
	};
	
	/**
	 * <p>Title: sendTaskToMainThread</p>
	 * <p>Description: 将实现具体任务动作操作部分替换到主线程执行</p>
	 * @param task 
	 */
	protected void sendTaskToMainThread(Task task) {
		
		Message msg = Message.obtain();
		Object[] objs = new Object[] {this, task};
		msg.obj = objs;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * <p>Title: handleTaskInMainThread</p>
	 * <p>Description: 实现具体任务动作主线程执行的部分</p>
	 * @param task 
	 */
	protected void handleTaskInMainThread(Task task) {
		
	}
}
