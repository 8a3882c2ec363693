/*
 * Base activity that wires each screen into shared services across its lifecycle. On create it
 * applies the recent-task style, collects the subclass's command map and registers it with
 * CommandCenter, then optionally fixes the status bar. On destroy it undoes that registration,
 * drops its observer group, evicts pooled HTTP connections on a worker thread and recycles the
 * view tree. Pause and resume report to analytics when report is true, and any open action mode is
 * ended on pause or detach. It also supplies screen names for Sensors auto tracking and a lazily
 * created ImmersionBar shared by the status-bar helpers.
 */
package com.welnotix.android.framework.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.ObserverGroup;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.ClearUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.RecentTasksStyler;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements ScreenAutoTracker {

    public static final String ACTION_MODE = "ActionMode";
    protected ObserverGroup mObserverGroup;
    /**
     * When false, onResume and onPause skip the crash-report user data and the MobclickAgent page
     * callbacks.
     */
    protected boolean report = true;
    /**
     * Non-null only between onActionModeStarted and onActionModeFinished; endActionMode uses it to
     * close the mode.
     */
    protected ActionMode mActionMode;
    ImmersionBar immersionBar;
    /**
     * Read by fixStatusBar inside onCreate, so a subclass must set it before super.onCreate runs,
     * for example in a field initializer.
     */
    public boolean needFixStatueBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecentTasksStyler.applyRecentTaskStyle(this);
        this.registerCommandMap();
        fixStatusBar();
    }

    /**
     * Runs during onCreate, so a subclass's onLoadCommandMap executes before the rest of that
     * subclass's onCreate body.
     */
    private void registerCommandMap() {
        Map<CommandID ,Method> map = this.requestCommandMap();
        this.assertCommandMap(map);
        CommandCenter.getInstance().register(this, map);//通信注册
    }

    /**
     * Any exception from onLoadCommandMap, such as a NoSuchMethodException from a reflective
     * lookup, is rethrown unchecked, so a bad mapping fails activity creation instead of being
     * skipped.
     */
    private Map<CommandID, Method> requestCommandMap() {
        Map<CommandID, Method> map = new HashMap<>();
        try {
            this.onLoadCommandMap(map);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return map;

    }

    /**
     * Subclasses put CommandID-to-Method entries here. If they add nothing, an empty map is
     * registered.
     */
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
    }


    private void assertCommandMap(Map<CommandID, Method> map) {
    }


    protected void endActionMode() {
        printMode("endActionMode");
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    /**
     * Logs the description together with the focused view. Any error, such as a window that is not
     * yet available, is only printed.
     */
    private void printMode(String desc) {
        try {
            View view = getWindow().getDecorView().findFocus();
            BuglyLog.i(ACTION_MODE, desc + (view != null ? view.toString() : "view is null"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
        printMode("onActionModeStarted");
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mActionMode = null;
        printMode("onActionModeFinished");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops CommandCenter from dispatching commands to a destroyed activity.
        CommandCenter.getInstance().unregister(this);
        ThreadManager.getInstance().release();
        removeObserverGroup();
        if (DataChangeNotification.getInstance().isObserver(this)) {
            DataChangeNotification.getInstance().removeObserver((OnDataChangeObserver) this);
        }

        //异步清空连接池
        ThreadManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                HttpRequest.getClient().connectionPool().evictAll();
            }
        });

        // Recycling is skipped when there is no window or decor view, or when a subclass overrides
        // cleanAllViewBackGround to return false.
        if (this.getWindow() == null || this.getWindow().getDecorView() == null || !cleanAllViewBackGround()) {
            return;
        }
        ClearUtils.recycleViews((ViewGroup) this.getWindow().getDecorView());
    }

    /**
     * Subclasses return false to keep their views from being recycled in onDestroy.
     */
    public boolean cleanAllViewBackGround() {
        return true;
    }

    @Override
    public void finish() {
        // The observer group is removed here and again in onDestroy. removeObserverGroup nulls the
        // field, so the second call does nothing.
        removeObserverGroup();
        super.finish();
    }

    protected void removeObserverGroup() {
        if (mObserverGroup != null) {
            DataChangeNotification.getInstance().removeGroup(mObserverGroup);
            mObserverGroup = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any action mode before the activity leaves the foreground.
        endActionMode();
        if (report) {
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endActionMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (report) {
            // Stores this activity's toString under key "M06" in the crash report's user data, so
            // the last resumed activity is attached to crash reports.
            CrashReport.putUserData(this, "M06", this.toString());
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // An IllegalArgumentException while restoring saved state is printed, and the activity
        // continues without that state.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // While a view with id task_finish_dialog_view is in the layout, back presses are
            // ignored.
            if (this.findViewById(R.id.task_finish_dialog_view) != null) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            // An exception from the default back handling becomes a toast asking the user to slow
            // down, instead of a crash.
            PromptUtils.showLongToast("您操作太快了，稍等一会.");
        }
    }

    /**
     * 判断当前Activity是否为最上层的Activity
     */
    protected boolean isCurrentActivity() {
        // Compares against the resumed activity, or against the last created or resumed one when
        // none is resumed.
        return this == ActivityManager.getInstance().getTopActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with these request codes are passed to the Tencent SDK's handler with a null
        // listener. Other codes get only the default handling.
        if (requestCode == 10103
                || requestCode == 10104
                || requestCode == 11101
                || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        }
    }

    @Override
    public String getScreenUrl() {
        // Uses the page code registered in SensorsAutoTrackUtils for this class's simple name.
        // When none is registered, the simple name itself is used.
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        if (pageInfo != null) {
            return pageInfo.getPageCode();
        }
        return this.getClass().getSimpleName();
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        String pageCode = "";
        if (pageInfo != null) {
            pageCode = pageInfo.getPageCode();
        }
        JSONObject properties = new JSONObject();
        properties.put("browse_page_number", pageCode);
        return properties;
    }

    public SensorsAutoTrackUtils.PageInfo getPageInfo() {
        String url = this.getClass().getSimpleName();
        return SensorsAutoTrackUtils.getInstance().getPageInfo(url);
    }

    public void fixStatusBar() { //全局修复

        // Does nothing unless needFixStatueBar is set. Otherwise it configures a white status bar
        // that fits system windows, uses dark icons and commits the result with init.
        if (!needFixStatueBar) {
            return;
        }
        setStatueBarFixSystem(R.color.white);
        setStatueBarDarkMode(true);
        initStausBar();

    }

    public void setStatueBarDarkMode(Boolean isDarkIcon) {
        // The ImmersionBar is created by whichever helper runs first and is then reused, so
        // settings accumulate until initStausBar applies them.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        immersionBar.statusBarDarkFont(isDarkIcon);
    }

    public void setStatueBarFixSystem(int color) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        immersionBar.fitsSystemWindows(true).statusBarColor(color);
    }

    public void setNavigationBarColor(String color) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }

        // An IllegalArgumentException caused by the color string is logged rather than thrown.
        try {
            immersionBar.navigationBarColor(color);
        } catch (IllegalArgumentException e) {
            LogUtils.error("setNavigationBarColor", Log.getStackTraceString(e));
        }
    }

    public void statusBarView(View veiw) {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        immersionBar.statusBarView(veiw);
    }

    public void initStausBar() {
        // Requires immersionBar to exist already: call a setter or immersionBar() first, because
        // this method does not create it.
        immersionBar.init();
    }

    public ImmersionBar immersionBar() {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        return immersionBar;
    }

}
