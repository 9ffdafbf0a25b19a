/*
 * Runs push and IM SDK initialisation only in the app's main process. Android calls
 * Application.onCreate in every process the app runs, so the code compares the process name with
 * the package name. getCurProcessName finds the current process by matching its pid against
 * ActivityManager's list of running processes.
 */
package com.brivanor.app.xinyi.jpush;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        //只在应用主进程中初始化
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            JPushInterface.init(this);
            RongIM.init(this);
        }
    }

    /**
     * The name of the process this code runs in, or null if it is not listed.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        // Returning null makes the equals check in onCreate false, so neither SDK is initialised.
        return null;
    }
}
