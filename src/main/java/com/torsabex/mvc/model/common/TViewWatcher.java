/*
 * Links the client to the app's service and delivers task results to registered UI handlers. The
 * single instance can bind the service when it is created. Once connected, it registers a callback
 * and replays the tasks queued while no binder was available. send either passes a task to the
 * binder and recycles it, or queues it for the next connection. notificateToUi chooses handlers by
 * the task's model, comparing each handler's authority with the task's, or matches on user info
 * for unicast.
 */
package com.torsabex.mvc.model.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import com.torsabex.mvc.aidl.IRemoteCallFromClient;
import com.torsabex.mvc.aidl.IRemoteCallFromService;
import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.controller.common.BaseApplication;
import com.torsabex.mvc.controller.common.UiNotifiactionHandler;
import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.service.common.TService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TViewWatcher {

	private Map<String, UiNotifiactionHandler> uiHandlers = null;
	private boolean isBindServer = false;
	private static TViewWatcher watcher = null;
	private BaseApplication mContext = null;
	private List<Task> pendings = null;
	private IViewWatcher mViewWatherListener = null;

	/**
	 * Later calls return the first instance and ignore their isBindService argument.
	 */
	public static TViewWatcher newInstance(boolean isBindService) {

		if (null == watcher) {

			watcher = new TViewWatcher(isBindService);
		}

		return watcher;
	}

	private TViewWatcher(boolean isBindService) {

		uiHandlers = new HashMap<String, UiNotifiactionHandler>();
		mContext = BaseApplication.getInstance();

		if (isBindService) {
			// isBindServer records only that the bind request was accepted; the connection arrives
			// later through serviceConn.
			isBindServer = bindService();
		}
	}

	public boolean bindService() {

		TService.startService(mContext, mContext.getServiceName());
		Intent intent = new Intent(mContext.getServiceName());
		intent.setPackage(mContext.getPackageName());

		// The request is accepted asynchronously. If it is refused, the service that was just
		// started is stopped again and false is returned.
		if (mContext.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {

			return true;
		}

		// 绑定service失败
		MvcsLog.logError("bindService failed, restartTimeScheduleTask it");
		// 停止Service
		TService.stopService(mContext,
				BaseApplication.getInstance().getServiceName());
		return false;
	}

	public void unBindService() {

		// The flag is set only by the constructor's bind; the rebinding in onServiceDisconnected
		// does not update it.
		if (isBindServer) {

			mContext.unbindService(serviceConn);
			isBindServer = false;
		}
	}

	/**
	 * Binder proxy to the service. It is null before the first connection and after a disconnect,
	 * and send queues tasks while it is null.
	 */
	private IRemoteCallFromClient serviceCalls = null;
	private ServiceConnection serviceConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			MvcsLog.println("TViewWatcher ->onServiceConnected()");
			serviceCalls = IRemoteCallFromClient.Stub.asInterface(service);
			MvcsLog.println("TViewWatcher ->serviceCalls=" + serviceCalls);

			try {
				if (serviceCalls != null) {
					// Order: the callback is registered and TService.isBind is set before queued
					// tasks are replayed, and the listener hears of the connection only after the
					// replay. Any exception is printed and the remaining steps are skipped.
					serviceCalls.registerCallback(mCallback);

					TService.isBind = true;

					// 发送未完成的Task
					onPending();

					if (null != mViewWatherListener) {

						mViewWatherListener.onServiceStart();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Called when the connection with the service disconnects
		 */
		@Override
		public void onServiceDisconnected(ComponentName name) {

			MvcsLog.println("TViewWatcher ->onServiceDisconnected()");

			TService.isBind = false;
			// The lost binder is dropped, so sends are queued until the service connects again.
			serviceCalls = null;
			// The result is ignored; this call also restarts the service through
			// TService.startService.
			bindService(); // 解绑之后重新绑定Service
		}
	};
	/**
	 * Handed to the service on every connect; it routes returned tasks to actions through
	 * ActionFactory.
	 */
	private IRemoteCallFromService mCallback = new TRemoteCallFromService();

	public void notificateToUi(Task task) {

		if (null == task) {

			return;
		}

		Message msg = null;

		// The model picks who is notified, comparing each handler's authority with the task's:
		// equal, greater, greater-or-equal, lower or lower-or-equal. PUBLIC_OVER|PUBLIC_BELOW
		// notifies no one, and any model not listed falls to unicast by user info.
		switch (task.getModel()) {

		case Task.PUBLIC_EQUAL:
		case Task.PUBLIC | Task.PUBLIC_BELOW:
			
			// 组播，发送给== 任务优先级的组播
			for (UiNotifiactionHandler handler : uiHandlers.values()) {
				if (null != handler && handler.getAuthority() == task.getAuthority()) {

					// The observer count rises once per message. Each message is a new Message
					// that carries the task's what and the same task object.
					task.increaseObserver();
					msg = Message.obtain();
					msg.what = task.getWhat();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
			break;
		case Task.PUBLIC_OVER:
			
			// 组播，发送给> 任务优先级的组播
			for (UiNotifiactionHandler handler : uiHandlers.values()) {
				if (null != handler && handler.getAuthority() > task.getAuthority()) {

					task.increaseObserver();
					msg = Message.obtain();
					msg.what = task.getWhat();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
			break;
		// Example: a task with authority 5 and handlers with authorities 3, 5 and 7 sends to the
		// handlers with 5 and 7, raising the observer count by 2.
		case Task.PUBLIC:
			
			// 组播，发送给>= 任务优先级的组播
			for (UiNotifiactionHandler handler : uiHandlers.values()) {
				if (null != handler && handler.getAuthority() >= task.getAuthority()) {

					task.increaseObserver();
					msg = Message.obtain();
					msg.what = task.getWhat();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
			break;
		case Task.PUBLIC_BELOW:
			
			// 组播，发送给< 任务优先级的组播
			for (UiNotifiactionHandler handler : uiHandlers.values()) {
				if (null != handler && handler.getAuthority() < task.getAuthority()) {

					task.increaseObserver();
					msg = Message.obtain();
					msg.what = task.getWhat();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
			break;
		case Task.PUBLIC_BELOW | Task.PUBLIC_EQUAL:
			
			// 组播，发送给<= 任务优先级的组播
			for (UiNotifiactionHandler handler : uiHandlers.values()) {
				if (null != handler && handler.getAuthority() <= task.getAuthority()) {

					task.increaseObserver();
					msg = Message.obtain();
					msg.what = task.getWhat();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
			break;
		case Task.PUBLIC_OVER | Task.PUBLIC_BELOW:
			
			// 不通知界面
			break;
		default:

			// 单播
			// 界面中的注册用户信息一一对应业务模型中的用户信息
			String userInfo = task.getUserInfo();
			// Null or blank user info notifies nobody; otherwise only the handler stored under
			// that exact key gets the message.
			if (null != userInfo && userInfo.trim().length() > 0) {

				UiNotifiactionHandler handler = uiHandlers.get(userInfo);
				if (null != handler) {

					task.increaseObserver();
					msg = Message.obtain();
					msg.what = task.getWhat();
					msg.obj = task;
					handler.sendMessage(msg);
				}
			}
			break;
		}
	}

	public boolean send(Task task) {
		// Returns true only when the binder call returned without throwing; a queued task yields
		// false.
		boolean sent = false;
		if (serviceCalls != null) {

			try {

				serviceCalls.send(task);
				// Recycled only after the binder call returns. If the call throws, the task is
				// queued for the next connection.
				task.setCanRecycled(true);
				task.recycle();
				sent = true;
			} 
			catch (Exception e) {
				
				e.printStackTrace();
				pending(task);
			}
		} else { 
			
			pending(task);
		}
		
		return sent;
	}

	private void pending(Task task) {

		// The queue list is created lazily and guarded by this monitor, as is its handoff in
		// onPending.
		synchronized (this) {
			
			if (pendings == null) {
				
				pendings = new ArrayList<Task>();
			}
			
			pendings.add(task);
			MvcsLog.println("pending remote: what " + task.getWhat());
		}
	}

	private void onPending() {
		
		List<Task> pendings = null;
		// The queue is swapped out under the lock, so send can queue into a fresh list while this
		// one is drained. Example: with three queued tasks where only the second send throws, the
		// new queue afterwards holds just that task.
		synchronized (this) {
			pendings = this.pendings;
			this.pendings = null;
		}
		
		if (pendings != null) {
			MvcsLog.println("handle pending remote: count "
					+ pendings.size());

			for (Task pending : pendings) {
				
				send(pending);
			}
			pendings = null;
		}
	}

	public void clearView() {

		uiHandlers.clear();
	}

	public void bindView(UiNotifiactionHandler handler) {

		// Keyed by the handler's user info; a later handler with the same user info replaces the
		// earlier one.
		uiHandlers.put(handler.getUserInfo(), handler);
	}

	public void unBindView(UiNotifiactionHandler handler) {

		// 界面按注册时的用户信息保存
		if (null != handler && uiHandlers.get(handler.getUserInfo()) == handler) {
			// Removes by key only while this handler is the one registered under that user info.
			uiHandlers.remove(handler.getUserInfo());
		}
	}

	public IViewWatcher getmViewWatherListener() {
		return mViewWatherListener;
	}

	public void setmViewWatherListener(IViewWatcher mViewWatherListener) {
		this.mViewWatherListener = mViewWatherListener;
	}

	/**
	 * Called once the service connects and the queued tasks have been replayed.
	 */
	public interface IViewWatcher {

		/**
		 * <p>
		 * Title: onServiceStart
		 * </p>
		 * <p>
		 * Description: 当连接上远端服务后，告知本地并回调该方法
		 * </p>
		 */
		public void onServiceStart();
	}
}
