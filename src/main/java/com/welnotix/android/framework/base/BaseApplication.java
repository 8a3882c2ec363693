/*
 * Static holder for the Application object and device identifiers, set up by constructing an
 * instance with the application and then calling init. init asks MiitHelper for device IDs, which
 * arrive through a callback that stores the OAID, and also initializes EnvironmentUtils.
 * exitAfterDelay later shuts the app down: it finishes all tracked activities, closes the data
 * store, resets ShowConfig and notifies the exit listener.
 */
package com.welnotix.android.framework.base;

import android.app.Application;
import android.os.Handler;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.storage.abatis.AppDataManager;
import com.welnotix.android.framework.utils.MiitHelper;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

public class BaseApplication {
    private static Application application;
    private static ExitListener exitListener;
    /**
     * Stays empty until the MiitHelper callback delivers a value. It is volatile so that the
     * written value is visible to readers on other threads.
     */
    private static volatile String oaid = "";
    public static volatile String deviceId = "";
    private final MiitHelper.AppIdsUpdater idsUpdater = oaid -> BaseApplication.setOaid(oaid);

    public BaseApplication(Application application) {
        BaseApplication.application = application;
    }

    private static void setOaid(String oaid) {
        BaseApplication.oaid = oaid;
    }

    /** Same as getApplication. */
    public static Application getInstance() {
        return getApplication();
    }

    public static Application getApplication() {
        return application;
    }

    public void init () {
        new MiitHelper(idsUpdater).getDeviceIds(application);

        EnvironmentUtils.init(application);

    }

    public void setExitListener(ExitListener exitListener) {
        BaseApplication.exitListener = exitListener;
    }

    public static void exitAfterDelay(long delay){
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(BaseApplication::exitApp, delay);
    }

    private static void exitApp() {
        // Activities are finished before the data store is closed, and the listener runs last.
        ActivityManager.getInstance().finishAll();
        //关闭数据库连接
        AppDataManager.getInstance(BaseApplication.application).close();
        ShowConfig.reset();
        if(exitListener != null) {
            exitListener.onExit();
        }
    }

    public static String getOaid() {
        return oaid;
    }

    public interface ExitListener {
        void onExit();
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
