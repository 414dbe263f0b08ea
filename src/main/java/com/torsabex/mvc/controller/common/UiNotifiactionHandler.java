/*
 * Delivers Task messages on the Looper of the thread that constructs it, through super(), to a
 * receiver held by weak reference, so a finished activity can still be collected. If the receiver
 * is gone, the message is dropped. If the receiver is no longer running, the handler unbinds
 * itself from TViewWatcher instead of delivering, so later tasks stop arriving.
 */
package com.torsabex.mvc.controller.common;

import android.os.Handler;
import android.os.Message;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.common.TViewWatcher;

import java.lang.ref.WeakReference;

public class UiNotifiactionHandler extends Handler {
	private WeakReference<NoficationActivityInterface> activity;
	private int authority = Task.MIN_AUTHORITY;
	private String userInfo;
    public UiNotifiactionHandler(NoficationActivityInterface activity) {
		super();
		this.activity = new WeakReference<NoficationActivityInterface>(activity);
        this.authority = Task.MIN_AUTHORITY;
		// Defaults to the receiver's class name, the same string the base activities pass to
		// ActionFactory.doAction.
		this.userInfo = activity.getClass().getName();
		MvcsLog.println("userInfo="+userInfo);
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message routed here must carry a Task in obj; any other object throws
		// ClassCastException on this thread.
		Task task = (Task)msg.obj;
		NoficationActivityInterface  target = null;
		if(null!=(target=activity.get()))
		{
           if(target.isRunning()) target.onReceiveNotification(task);
            else
           {
               //就是我们Activity退出了，那么我们在这里把自己取消监听
               TViewWatcher.newInstance(BaseApplication.getInstance().isBindService()).unBindView(this);
           }
		}
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
}
