/*
 * PreferenceActivity base that sets up and registers a UiNotifiactionHandler like the other base
 * activities and forwards doAction to ActionFactory. Unlike them, it leaves delivered tasks
 * untouched: it neither decrements their observer count nor recycles them, and it does not
 * implement View.OnClickListener.
 */
package com.torsabex.mvc.controller.common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.model.common.ActionFactory;
import com.torsabex.mvc.model.common.TViewWatcher;

public abstract class BasePreferenceActivity extends PreferenceActivity implements NoficationActivityInterface {
	protected UiNotifiactionHandler handler ;
	protected void doAction(String actionName,int model,int authority,int what,Object...objects) {
		ActionFactory.getSingleInstance().doAction(actionName, this.getClass().getName(),model, authority, what, objects);
	}

	/**
	 * Ignores values outside Task.MIN_AUTHORITY..MAX_AUTHORITY instead of clamping them.
	 */
	public void setAuthority(int authority) {
        if(Task.MIN_AUTHORITY<=authority&&Task.MAX_AUTHORITY>=authority)
		    this.handler.setAuthority(authority) ;
	}

	@Override
	public void onReceiveNotification(Task task) {
        //此处不做处理，task不在这里回收

	}

    /**
     * Read once in the constructor, before subclass fields are initialized.
     */
    protected int getAuthority()
    {
        return Task.MIN_AUTHORITY;
    }
    public BasePreferenceActivity()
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
        // The handler is unbound only after the superclass's onDestroy has run.
        super.onDestroy();
        TViewWatcher.newInstance(BaseApplication.getInstance().isBindService()).unBindView(handler);
    }
}
