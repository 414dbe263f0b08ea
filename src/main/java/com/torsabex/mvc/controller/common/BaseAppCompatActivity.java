/*
 * AppCompatActivity base with the same life cycle as BaseActivity. Its constructor creates a
 * UiNotifiactionHandler, which is bound to TViewWatcher in onCreate and unbound in onDestroy.
 * Delivered tasks have their observer count decremented and are pooled at zero. It is concrete,
 * its onClick does nothing, and doAction is public, so other objects holding the activity can also
 * start actions tagged with this class's name.
 */
package com.torsabex.mvc.controller.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.common.TViewWatcher;

public class BaseAppCompatActivity extends AppCompatActivity implements NoficationActivityInterface,View.OnClickListener{
	protected UiNotifiactionHandler handler ;

	public void doAction(String actionName,int model,int authority,int what,Object...objects) {
		ActionFactory.getSingleInstance().doAction(actionName, this.getClass().getName(),model, authority, what, objects);
	}

	/**
	 * Values outside Task.MIN_AUTHORITY..MAX_AUTHORITY are silently ignored, so the handler keeps
	 * its previous level.
	 */
	public void setAuthority(int authority) {
		if(Task.MIN_AUTHORITY<=authority&&Task.MAX_AUTHORITY>=authority)
		    this.handler.setAuthority(authority) ;
	}

    /**
     * The value is applied once in the constructor, where an override runs before the subclass's
     * fields are set.
     */
    protected int getAuthority()
    {
        return Task.MIN_AUTHORITY;
    }
    public BaseAppCompatActivity()
	{
		handler = new UiNotifiactionHandler(this);
        this.handler.setAuthority(getAuthority()) ;
	}

    /**
     * Looks the view up only when the cached argument is null. The cast to T is unchecked, so a
     * mismatch surfaces at the caller.
     */
    protected   <T> T  getView(T view,int id)
    {
        if(null==view) view = (T) findViewById(id);
        return   view;
    }

    /**
     * Each delivery uses up one observer. At zero the task is flagged and pushed back to the pool,
     * so it must not be touched after this returns.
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
        // Unregisters before the superclass teardown, so the watcher stops sending to this handler
        // first.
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
