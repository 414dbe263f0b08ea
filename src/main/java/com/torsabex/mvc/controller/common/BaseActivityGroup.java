/*
 * ActivityGroup counterpart of BaseActivity. It uses the same handler setup, watcher registration,
 * doAction forwarding and observer-count recycling, but has no getView helper. It is abstract and
 * declares View.OnClickListener without implementing onClick, so each concrete subclass must
 * supply onClick.
 */
package com.torsabex.mvc.controller.common;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.common.TViewWatcher;

public abstract  class BaseActivityGroup extends ActivityGroup implements NoficationActivityInterface,View.OnClickListener{
	protected UiNotifiactionHandler handler ;
	protected void doAction(String actionName,int model,int authority,int what,Object...objects) {
		ActionFactory.getSingleInstance().doAction(actionName, this.getClass().getName(),model, authority, what, objects);
	}

	/**
	 * Only values from 1 to 20 reach the handler; anything outside that range is ignored, not
	 * clamped.
	 */
	public void setAuthority(int authority) {
        if(Task.MIN_AUTHORITY<=authority&&Task.MAX_AUTHORITY>=authority)
		    this.handler.setAuthority(authority) ;
	}

	@Override
	public void onReceiveNotification(Task task) {
        // Decrements the shared count, and when it reaches zero or below, marks the task
        // recyclable and offers it to the pool.
        task.decreaseObserver();
        if(task.getObserver()<=0)
        {
            task.setCanRecycled(true);
            task.recycle();
        }

	}

    /**
     * Called from the constructor, before subclass fields are initialized, so an override should
     * return a constant.
     */
    protected int getAuthority()
    {
        return Task.MIN_AUTHORITY;
    }
    public BaseActivityGroup()
	{
		handler = new UiNotifiactionHandler(this);
		this.handler.setAuthority(getAuthority());
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        //此处是个主顾通知中心，
        TViewWatcher.newInstance(BaseApplication.getInstance().isBindService()).bindView(handler);
    }

    @Override
    protected void onDestroy() {
        // Here the handler is unbound after super.onDestroy, unlike BaseActivity, where it is
        // unbound before.
        super.onDestroy();
        TViewWatcher.newInstance(BaseApplication.getInstance().isBindService()).unBindView(handler);
    }

    @Override
    public boolean isRunning() {
        return !isFinishing();
    }


}
