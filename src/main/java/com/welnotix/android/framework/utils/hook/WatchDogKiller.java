package com.welnotix.android.framework.utils.hook;

import android.os.Build;
import android.util.Log;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WatchDogKiller {
    private static final String logTag = WatchDogKiller.class.getSimpleName();
    private static final String daemonClassName = "java.lang.Daemons$FinalizerWatchdogDaemon";

    /**
     * 判断是否WatchDog。原理根据Daemons。
     *
     * @return true if isRunning
     */
    public static boolean isWatchDogRunning() {
        Class FinalizerWatchdogDaemon;
        try {
            FinalizerWatchdogDaemon = Class.forName(daemonClassName);
            Field INSTANCE = FinalizerWatchdogDaemon.getDeclaredField("INSTANCE");
            INSTANCE.setAccessible(true);
            Object instance = INSTANCE.get(null);

            //isRunning 声明在父类中
            Method isRunningMethod = FinalizerWatchdogDaemon.getSuperclass().getDeclaredMethod("isRunning");
            isRunningMethod.setAccessible(true);
            return (boolean) isRunningMethod.invoke(instance);

        } catch (Exception e) {
            LogUtils.error(logTag, "checkWatchDogAlive \n " + Log.getStackTraceString(e));
            return false;
        }
    }


    public static void stopWatchDog() {
        if (Build.VERSION.SDK_INT >= 28) {
            LogUtils.info(logTag, "stopWatchDog, do not support after Android P, just return");
            return;
        }
        boolean status = isWatchDogRunning();
        LogUtils.error(logTag, "stopWatchDog status runing = " + status);
        if (!status) {
            return;
        }

        Class FinalizerWatchdogDaemon;
        Object instance;
        try {
            FinalizerWatchdogDaemon = Class.forName(daemonClassName);
            Field INSTANCE = FinalizerWatchdogDaemon.getDeclaredField("INSTANCE");
            INSTANCE.setAccessible(true);
            instance = INSTANCE.get(null);
        } catch (Throwable e) {
            LogUtils.error(logTag, "stopWatchDog, find  Daemons$FinalizerWatchdogDaemon  \n" + Log.getStackTraceString(e));
            return;
        }

        //仅在 Android 6.0 及以上调用stop方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method stopMethod = FinalizerWatchdogDaemon.getSuperclass().getDeclaredMethod("stop");
                stopMethod.setAccessible(true);
                stopMethod.invoke(instance);
            } catch (Throwable e) {
                LogUtils.error(logTag, "stopWatchDog, invoke stop method \n" + Log.getStackTraceString(e));
            }
        }

        try {
            // 设置FinalizerWatchdogDaemon中thread
            Field thread = FinalizerWatchdogDaemon.getSuperclass().getDeclaredField("thread");
            thread.setAccessible(true);
            thread.set(instance, null);
        } catch (Throwable e) {
            LogUtils.error(logTag, "stopWatchDog, set thread field  \n" + Log.getStackTraceString(e));
        }
    }
}
