/*
 * Abstract Android service that hosts the task pipeline and starts itself again when destroyed.
 * onCreate makes the instance ServiceCore's done listener and starts the dispatcher. onBind gives
 * clients a binder whose send runs tasks asynchronously, and each finished task comes back through
 * onTaskDone to callback, which broadcasts it to the registered clients and then recycles it.
 * Static flags and the stored action name carry state across instances, so onDestroy can restart
 * the service unless stopService forced the stop.
 */
package com.torsabex.mvc.service.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.torsabex.mvc.aidl.IRemoteCallFromService;
import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.helper.MvcsLog;

/**  
 * @Description Service的抽象基类，封装了rpc机制
 */


public abstract class TService extends Service implements
		ServiceCore.OnTaskDoneListener {
	
	public static boolean isOn = false; // Service是否正在运行，如果Service挂掉了是false
	public static boolean isBind = false; // 是否有客户端和Service绑定了
	
	protected boolean isAutoRestart = true;	// Service被干掉的时候是否自动重启
	protected boolean isForceStop = false;	// 强制stopService的时候，重启机制不起作用
	
	/**
	 * Kept by startService, and by onBind in the service's own process, so onDestroy can restart
	 * with the same action.
	 */
	private static String mServiceActionName;
	
	public abstract void init();
	
	/**
	 * Taken at field initialisation, so the singleton and its dispatcher exist before onCreate
	 * runs.
	 */
	private ServiceCore serviceCore = ServiceCore.getShareInstance(); 
	
	private static TService mInstance;
	
	@Override
	public void onCreate() {
		serviceCore.setTaskDoneListener(this);
		// Starts the dispatcher again after an onDestroy in the same process.
		serviceCore.startUp();
		// Kept so the static stopService can mark this instance as force-stopped.
		mInstance = this;
		isOn = true;
		init();
		MvcsLog.println("TService-->oncreate()");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after its process is killed.
		return Service.START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		serviceCore.shutdown();
		isOn = false;
		isBind = false;
		// isOn was cleared just above, so the static startService call below is not skipped by its
		// already-running check.
		if(!isForceStop && isAutoRestart){//如果被动销毁且可开启，否则不开启
			startService(TService.this, mServiceActionName);
		}
		MvcsLog.println("TService onDestroy method called");
	}
	
	// 注册了Callback的所有同时运行的Clients
	public final RemoteCallbackList<IRemoteCallFromService> mCallbacks = new RemoteCallbackList<IRemoteCallFromService>();

	@Override
	public IBinder onBind(Intent arg0) {
		mServiceActionName = arg0.getAction();
		return new TRemoteCallFromClient(mCallbacks);
	}

	/** Service调用Aidl中定义的客户端的接口。回调The RPC Client的处理方法，将返回结果传 递给TaskObject */
	public void callback(Task remote) {
		// RemoteCallbackList allows only one broadcast at a time, so callbacks arriving from
		// different threads are serialised here.
		synchronized (mCallbacks) {
			int N = mCallbacks.beginBroadcast();
			IRemoteCallFromService client = null;
			for (int i = 0; i < N; i++) {
				// Each client is tried on its own, so a dead or failing client does not stop
				// delivery to the rest.
				try {
					client = mCallbacks.getBroadcastItem(i);
					MvcsLog.println("["+client.toString());
					if (null != client) {
						client.receive(remote);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mCallbacks.finishBroadcast();
			// The task is recycled after delivery, so callers must not touch it once callback
			// returns.
			remote.setCanRecycled(true);
			remote.recycle();
		}
	}

	public void registerAction() {
	}
	
	public static void stopService(Context context, String serviceActionName){
			// A service of this process is stopped for good: onDestroy doesn't restart it.
			if (null != mInstance) mInstance.setForceStop(true);
			context = context.getApplicationContext();
			Intent intent = new Intent(serviceActionName);
			intent.setPackage(context.getPackageName());
            context.stopService(intent);
	}
	
	public static void startService(Context context, String serviceActionName){
		if(isOn){//不能反复启动
			return;
		}
		context = context.getApplicationContext();
		Intent intent = new Intent(serviceActionName);
		intent.setPackage(context.getPackageName());//根据pkg启动
		context.startService(intent);
		mServiceActionName = serviceActionName;
	}
//------------------call back------------------------------------
	@Override
	public void onTaskDone(Task data) {
		callback(data);
	}
	
//-------------------Getter Setter -----------------------------
	public boolean isAutoRestart() {
		return isAutoRestart;
	}

	public void setAutoRestart(boolean isAutoRestart) {
		this.isAutoRestart = isAutoRestart;
	}

	public boolean isForceStop() {
		return isForceStop;
	}

	public void setForceStop(boolean isForceStop) {
		this.isForceStop = isForceStop;
	}

	public static TService getInstance() {
		return mInstance;
	}
}
