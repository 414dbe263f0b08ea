/*
 * Activity base that creates a UiNotifiactionHandler in its constructor and registers it with the
 * TViewWatcher instance in onCreate, then unregisters it in onDestroy. doAction forwards requests
 * to ActionFactory, tagged with this class's name. Each delivered Task has its observer count
 * decremented, and it is returned to the pool once the count reaches zero.
 */
package com.torsabex.mvc.controller.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.common.TViewWatcher;

public abstract class BaseActivity extends Activity implements NoficationActivityInterface,View.OnClickListener{
	protected UiNotifiactionHandler handler ;
	protected void doAction(String actionName,int model,int authority,int what,Object...objects) {
		ActionFactory.getSingleInstance().doAction(actionName, this.getClass().getName(),model, authority, what, objects);
	}

	/**
	 * Values outside 1..20 are ignored rather than clamped, so setAuthority(25) leaves the
	 * handler's current level in place.
	 */
	public void setAuthority(int authority) {
		if(Task.MIN_AUTHORITY<=authority&&Task.MAX_AUTHORITY>=authority)
		    this.handler.setAuthority(authority) ;
	}

    /**
     * Read in the constructor, so an override runs before the subclass's own field initializers
     * have executed and must not depend on them.
     */
    protected int getAuthority()
    {
        return Task.MIN_AUTHORITY;
    }

    public BaseActivity()
	{
		handler = new UiNotifiactionHandler(this);
        this.handler.setAuthority(getAuthority()) ;
	}

    /**
     * Calls findViewById only when the cached view is null, so passing a field both caches it and
     * fills it on first use. The cast is unchecked, so a wrong T fails at the caller's assignment.
     */
    protected   <T> T  getView(T view,int id)
    {
        if(null==view) view = (T) findViewById(id);
        return   view;
    }

    /**
     * After the last counted receiver, the task is flagged and offered to the pool. The receiving
     * code must not keep using it, because a later obtain may reset and reuse it.
     */
    @Override
	public void onReceiveNotification(Task task) {
        task.decreaseObserver();
        if(task.getObserver()<=0)
        {
            task.setCanRecycled(true);
            task.recycle();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //此处是个主顾通知中心，
        TViewWatcher.newInstance(BaseApplication.getInstance().isBindService()).bindView(handler);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, so no new notifications are routed to this handler while
        // the activity is tearing down.
        TViewWatcher.newInstance(BaseApplication.getInstance().isBindService()).unBindView(handler);
        super.onDestroy();
    }

    @Override
    public boolean isRunning() {
        return !isFinishing();
    }

    @Override
    public void onClick(View v) {

    }
}
