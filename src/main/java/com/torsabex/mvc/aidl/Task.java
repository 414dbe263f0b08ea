/*
 * Carries one request or result between controllers and the model, possibly across processes:
 * routing fields (action name, what, user info), a mode and authority level, several body slots,
 * parameters and a result code. writeToParcel and the private Parcel constructor must handle the
 * same fields in the same order. tag and paramsObject are never written, so they stay in the
 * sending process. A static pool of at most ten instances, linked through mNext, lets obtain reuse
 * tasks, and recycle only returns a task once isCanRecycled is set, which the base activities do
 * when the observer count falls to zero.
 */
package com.torsabex.mvc.aidl;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Task implements Parcelable{
    /**
     * Kept only in memory: it is not parceled, so it arrives as null on the far side of a
     * cross-process transfer. clone shares the same reference, and reset sets it back to null.
     */
    public Object tag ;//用于保存传递过来的对象信息
	private  boolean isRemoteTask = false;//是否远程服务
	private int model;// 跨进程的模式
	private int authority;
	private boolean isValid;
	/**
	 * Changed only through increaseObserver and decreaseObserver or setObserver. The base
	 * activities decrement it on each delivery and mark the task recyclable once it is 0 or below.
	 */
	private int observer;//可观察者的计数，用于保存当前Task发送给了多少个Observer
	/**
	 * recycle() pools the task only while this is true. The constructor and reset both set it to
	 * false, so it must be set again before each recycle.
	 */
	private boolean isCanRecycled;//在通知Activity后，如果observer==0则标识该Task可以被回收
	private String bodyStr;
    private Bundle bodyBundle;
    private int bodyInt;
	private byte[] bodyByteArr;
	private String userInfo;
	private String actionName;
	private List<String> listBodyStr;
	private Bundle paramsBundle;
	/**
	 * Not parceled, so parameters passed here only reach receivers in the same process; use
	 * paramsBundle for data that must cross processes.
	 */
	private Object[] paramsObject;
	private int what;
	private int result;
	/**
	 * 模式
	 */
	public static final int PRIVATE = -1;// 只能自己进程内使用
	public static final int PUBLIC_EQUAL = 0x01;
	public static final int PUBLIC_OVER = 0x10;
	public static final int PUBLIC_BELOW= 0x100;// 针对PUBLIC而言
	/**
	 * PUBLIC combines the equal and over bits, 0x01 | 0x10 = 0x11 (17), and leaves out
	 * PUBLIC_BELOW. PRIVATE is -1, which has every bit set.
	 */
	public static final int PUBLIC = PUBLIC_EQUAL | PUBLIC_OVER;
	/**
	 * 权限
	 */
	public static final int MAX_AUTHORITY = 20 ;//最高权限，不允许超过此级别
	public static final int MIN_AUTHORITY = 1 ;
	/**
	 * 结果类型
	 */
	public static final int RESULT_OK=1;//成功
	public static final int RESULT_FAILED=2;//失败
	public static final int RESULT_CANCEL=3;//取消
	public static final int RESULT_CUSTOM = 4;//客户可以自己定义
	public static final int RESULT_PARAMS_NOT_MATCH=5; //参数少了
	public static final int RESULT_NULL=6;//数据是空

    /**
     * Leaves actionName null and what 0; obtain(boolean) builds a task through this constructor
     * when the pool is empty.
     */
    public Task(boolean isRemote)
    {
        this(null,0,isRemote);
    }


	public Task(int what)
	{
		this(null,what,false);
	}

    public Task(String actionName,int what)
    {
        this(actionName,what,false);
    }

	/**
	 * Every public constructor ends here. Defaults are mode PUBLIC, authority MIN_AUTHORITY, valid
	 * and not recyclable. observer and result keep their zero defaults, and 0 matches none of the
	 * RESULT_ constants.
	 */
	public Task(String actionName,int what,boolean isRemote)
	{
		this.actionName = actionName;
		this.what = what;
		this.isRemoteTask = isRemote;
		this.model =  PUBLIC;
		this.authority = MIN_AUTHORITY;
		this.isValid = true;
		this.isCanRecycled = false;

	}

	public static final Parcelable.Creator<Task> CREATOR
			= new Parcelable.Creator<Task>() {
		public Task createFromParcel(Parcel in) {
			return new Task(in);
		}

		public Task[] newArray(int size) {
			return new Task[size];
		}
	};
	
	/**
	 * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
	 * one side only shifts every later read onto the wrong data.
	 */
	private Task(Parcel in) {
		this.isRemoteTask = (in.readInt() == 1);
		this.model = in.readInt();
		this.authority = in.readInt();

        this.isValid = in.readInt() == 1;//布尔变量的读/写只支持整型

		this.isCanRecycled = in.readInt() == 1;
        this.observer = in.readInt();

        this.bodyStr = in.readString();
		this.bodyInt = in.readInt();
		this.bodyBundle = in.readBundle();


        //字节数组的读，先读长度，再读内容
        int len = in.readInt();
        // A length of 0 leaves bodyByteArr null, so an empty array that is sent arrives as null.
        if(0<len) {
            this.bodyByteArr = new byte[len];
            // Parcel.readByteArray checks its own stored length against the array it is given.
            // That is why the array is first sized from the separately written length.
            in.readByteArray(this.bodyByteArr);
        }

        // Starts from a fresh list, so the received task always has a non-null listBodyStr, even
        // if the sender's list was null.
        this.listBodyStr =new ArrayList<String>();// 字符串list对象，通常用于同步
		in.readStringList(this.listBodyStr);

		this.userInfo = in.readString();
		this.actionName = in.readString();
		this.what = in.readInt();
		this.result =  in.readInt();
		this.paramsBundle = in.readBundle();//对于不固定的类型，一般是捆绑数据
	}

	public int describeContents() {
		return 0;
	}
/**
 *  注意：依次写isRemoteTask,model,authority,isValid,isCanRecycled,observer,
                bodyStr,bodyInt,bodyBundle,bodyByteArr,listBodyStr,
                userInfo,actionName,what,result,paramsBundle
 *  读的时候按同样的顺序读取
 */
	public void writeToParcel(Parcel dest, int flags) {
        // Booleans go over as 1 or 0, because the reader tests for == 1.
        dest.writeInt(this.isRemoteTask?1:0);
        dest.writeInt(this.model);
        dest.writeInt(this.authority);
        dest.writeInt(this.isValid?1:0);
        dest.writeInt(this.isCanRecycled?1:0);
        dest.writeInt(this.observer);
        dest.writeString(this.bodyStr);
		dest.writeInt(this.bodyInt);//这两个顺序不能乱，依次写入和读取，才能唯一
        dest.writeBundle(this.bodyBundle);

		// A null array and an empty array are both written as a single 0 with no bytes, which
		// matches the reader's 0<len test.
		if(null!=this.bodyByteArr&&this.bodyByteArr.length>0)
		{
			dest.writeInt(this.bodyByteArr.length);
			dest.writeByteArray(this.bodyByteArr);
		}else {
			dest.writeInt(0);
		}

		dest.writeStringList(this.listBodyStr);
		dest.writeString(this.userInfo);
		dest.writeString(this.actionName);
		dest.writeInt(this.what);
		dest.writeInt(this.result);
		dest.writeBundle(this.paramsBundle);
	}

	/**
	 * Shallow copy. The bundles, byte array, string list, paramsObject and tag are shared
	 * references, so adding to the list through one task changes the other. The copy starts with
	 * observer 0 and isCanRecycled false, because it is built through the Task(boolean)
	 * constructor and those two fields are not copied.
	 */
	@Override
	public Task clone() {
		Task cloneTask = new Task(this.isRemoteTask);
		cloneTask.actionName = this.actionName;
		cloneTask.authority=this.authority;
		cloneTask.bodyStr=this.bodyStr;
        cloneTask.bodyInt=this.bodyInt;
        cloneTask.bodyBundle=this.bodyBundle;
        cloneTask.bodyByteArr=this.bodyByteArr;
		cloneTask.listBodyStr=this.listBodyStr;
		cloneTask.isValid=this.isValid;
		cloneTask.model = this.model;
		cloneTask.paramsObject=this.paramsObject;
		cloneTask.paramsBundle = this.paramsBundle;
		cloneTask.result = this.result;
		cloneTask.userInfo = this.userInfo;
		cloneTask.tag=this.tag;
		cloneTask.what=this.what;
		return cloneTask;
	}

	public boolean isRemoteTask() {
		return isRemoteTask;
	}

	public void setRemoteTask(boolean isRemoteTask) {
		this.isRemoteTask = isRemoteTask;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		// Clamps instead of rejecting, for example 25 becomes 20, 0 becomes 1, and 7 stays 7.
		this.authority = (authority>MAX_AUTHORITY?MAX_AUTHORITY:( (authority<MIN_AUTHORITY?MIN_AUTHORITY:authority)));
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public String getBodyStr() {
		return bodyStr;
	}

	public void setBody(String body) {
		this.bodyStr = body;
	}
	
	public void setBodyByte(byte[] b)
	{
		this.bodyByteArr = b ;
	}
	
	public byte[] getBodyByte()
	{
		return this.bodyByteArr;
	}
	
	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
	
	public Object[] getParamObjects() {
		return paramsObject;
	}

	public void setParamObjects(Object[] params) {
		this.paramsObject = params;
	}
	public Bundle getParamsBundle() {
		return paramsBundle;
	}

	public void setParamsBundle(Bundle paramsBundle) {
		this.paramsBundle = paramsBundle;
	}

	public List<String> getListBody() {
		return listBodyStr;
	}

	public void setListBody(List<String> listBody) {
		this.listBodyStr = listBody;
	}
	
	/**
	 * Creates the list on first use, so adding works after setListBody(null) or on a task that
	 * never had a list.
	 */
	public void addBodyList(String body)
	{
		if(listBodyStr==null)
			listBodyStr =new ArrayList<String>();
		
		listBodyStr.add(body);
	}
	
	public void clearBodyList()
	{
		if(listBodyStr!=null) listBodyStr.clear();
	}
	
	/**
	 * bodyStr becomes an empty string rather than null, while the bundle and byte array become
	 * null. listBodyStr is left alone; clearBodyList handles it.
	 */
	public void clearBody()
	{
		this.bodyStr="";
		this.bodyInt=0;
		this.bodyBundle=null;
		this.bodyByteArr=null;
	}
	
	
	
	
/************************************************************************************************/
	private static final Object mPoolSync = new Object();
	private static Task mPool;
	private static int mPoolSize = 0;
	private static final int MAX_POOL_SIZE = 10;
	private Task mNext;

    /**
     * Pops the head of the pool under the lock, then resets it before applying the argument, so a
     * pooled task keeps its old contents until it is reused. With an empty pool it constructs a
     * new task outside the lock. what stays 0 and actionName stays null in both paths.
     */
    public static Task obtain(boolean isRemote) {
        synchronized (mPoolSync) {
            if (mPool != null) {
                Task task = mPool;
                mPool = task.mNext;
                task.reset();//对象回收后，需要执行对象的清理工作
                task.mNext = null;
                mPoolSize--;
                task.setRemoteTask(isRemote);
                return task;
            }
        }
        return new Task(isRemote);
    }

	public static Task obtain(int what) {
		synchronized (mPoolSync) {
			if (mPool != null) {
				Task task = mPool;
				mPool = task.mNext;
				task.reset();//对象回收后，需要执行对象的清理工作
				task.mNext = null;
				mPoolSize--;
				task.setWhat(what);
				return task;
			}
		}
		return new Task(what);
	}

    /**
     * Same as the other obtain variants, except isRemoteTask comes from reset and is false for
     * reused tasks, matching the constructor this falls back to.
     */
    public static Task obtain(String action,int what) {
        synchronized (mPoolSync) {
            if (mPool != null) {
                Task task = mPool;
                mPool = task.mNext;
                task.reset();//对象回收后，需要执行对象的清理工作
                task.mNext = null;
                mPoolSize--;
                task.setWhat(what);
                task.setActionName(action);
                return task;
            }
        }
        return new Task(action,what);
    }

    public static Task obtain(String action,int what,boolean isRemote) {
        synchronized (mPoolSync) {
            if (mPool != null) {
                Task task = mPool;
                mPool = task.mNext;
                task.reset();//对象回收后，需要执行对象的清理工作
                task.mNext = null;
                mPoolSize--;
                task.setRemoteTask(isRemote);
                task.setWhat(what);
                task.setActionName(action);
                return task;
            }
        }
        return new Task(action,what,isRemote);
    }


	/**
	 * Restores the constructor defaults for every field, and also clears isRemoteTask and tag. The
	 * body list is cleared in place rather than replaced, so a list shared with a clone or passed
	 * in through setListBody is emptied as well.
	 */
	private void clearForRecycle()
	{
		clearBody();
		clearBodyList();
		this.paramsObject=null;
		this.paramsBundle = null;
		this.result = 0;
		this.what = 0;
		this.model = PUBLIC;
		this.authority = MIN_AUTHORITY;
		this.isValid=true;
		this.isCanRecycled=false;
		this.observer=0;
		this.userInfo=null;
		this.actionName=null;
		this.isRemoteTask =false;
        this.tag =null;
	}

	public void reset()
	{
		clearForRecycle();
	}

    /**
     * Pushes this task onto the pool only if the pool holds fewer than ten tasks and isCanRecycled
     * is true. Otherwise nothing happens, and the task is left to the garbage collector once
     * nothing references it.
     */
    public void recycle() {
        synchronized (mPoolSync) {
            if (mPoolSize < MAX_POOL_SIZE&& isCanRecycled) {
                mNext = mPool;
                mPool = this;
                mPoolSize++;
            }
        }
    }

    public int getBodyInt() {
        return bodyInt;
    }

    public void setBodyInt(int bodyInt) {
        this.bodyInt = bodyInt;
    }

    public Bundle getBodyBundle() {
        return bodyBundle;
    }

    public void setBodyBundle(Bundle bodyBundle) {
        this.bodyBundle = bodyBundle;
    }

    public boolean isCanRecycled() {
        return isCanRecycled;
    }

    public void setCanRecycled(boolean canRecycled) {
        isCanRecycled = canRecycled;
    }


    public int getObserver() {
        return observer;
    }

    public void setObserver(int observer) {
        this.observer = observer;
    }

    public void increaseObserver()
    {
        this.observer++;
    }

    /**
     * There is no lower bound. The activities test for <= 0, so a count below zero still makes the
     * task recyclable.
     */
    public void decreaseObserver()
    {
        this.observer--;
    }
}
