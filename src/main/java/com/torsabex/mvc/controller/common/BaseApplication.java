/*
 * Application base that, in onCreate, stores itself as a static instance and finds its own entry
 * among the running processes by pid. It marks the process as main when the name equals the
 * application's process name, or as service when the name adds ":core". Service processes run
 * initOnServiceCore. The main process registers itself as the TViewWatcher listener and runs
 * initOnAppCore, while other processes run neither. The deprecated onServiceStart repeats the
 * lookup and passes only whether this is the main process to the abstract overload.
 */
package com.torsabex.mvc.controller.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.common.TViewWatcher;

import java.util.List;

/**
 * 需要在manifest中配置Application的名字
 */
public abstract class BaseApplication extends Application implements  TViewWatcher.IViewWatcher{
    /**
     * Stays null until onCreate runs. The base activities call getInstance() in onCreate and
     * onDestroy, so the subclass must be the manifest's Application class.
     */
    protected static BaseApplication appContextInstance;

    //在onCreate执行之后才有值
    public static BaseApplication getInstance()
    {
        return appContextInstance;
    }

    protected boolean isServiceCore=false;
    protected boolean isMainCore=false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContextInstance=this;
        //进程识别,
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ApplicationInfo app=getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        // Stops at the first entry whose pid matches. For a process named pkg, "pkg" sets
        // isMainCore, "pkg:core" sets isServiceCore, and "pkg:other" sets neither flag.
        for(int i=0;i<procList.size();i++)
        {
            ActivityManager.RunningAppProcessInfo aryProc =procList.get(i);
            int nPid=android.os.Process.myPid();
            //进程ID
            if(nPid == aryProc.pid)
            {
                 if(aryProc.processName.equals(app.processName))//主进程
                 {
                     MvcsLog.println("主进程启动");
                     isMainCore=true;
                }else if(aryProc.processName.equals(app.processName+":core")){//service进程
                     MvcsLog.println("service进程启动");
                     isServiceCore=true;
                }
                 break;
            }

        }

        // The service check comes first, and the two flags are exclusive, because only one branch
        // above can match a given process name.
        if(isServiceCore)
        {
                //此处针对service核心进程做一些统一的处理
                //比如监听event队列等
                initOnServiceCore();
        }else if(isMainCore){
                //相应的部分进程单独执行的模块
                TViewWatcher.newInstance(isBindService()).setmViewWatherListener(this);
                // Runs after the listener is registered, so initialization code can already rely
                // on the watcher calling back into this object.
                initOnAppCore();
        }

    }

    public abstract void initOnServiceCore();
    /**
     * 这里一般是做初始化
     */
    public abstract void initOnAppCore();

    public abstract  String getServiceName();
    public abstract void onServiceStart(boolean isMainCoreProc);
    /**
     * Passed to TViewWatcher.newInstance by this class and by every base activity and handler.
     * Overriding it changes which watcher all of them share.
     */
    public boolean isBindService()
    {
        return  true;
    }
    @Deprecated
    @Override
    public void onServiceStart() {

        // Stays false if no running process matches this pid, so the overload is then told this is
        // not the main process.
        boolean isMainCoreProc =  false;
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ApplicationInfo app=getApplicationInfo();
        List<ActivityManager.RunningAppProcessInfo> procList = mActivityManager.getRunningAppProcesses();
        for(int i=0;i<procList.size();i++)
        {
            ActivityManager.RunningAppProcessInfo aryProc =procList.get(i);
            int nPid=android.os.Process.myPid();
            //进程ID
            if(nPid == aryProc.pid)
            {
                if(aryProc.processName.equals(app.processName))//主进程
                {
                    isMainCoreProc =  true;
                }
                break;
            }

        }

        // Only the process flag is passed on. The ":core" case is not distinguished here from any
        // other non-main process.
        onServiceStart(isMainCoreProc);
    }

  }
