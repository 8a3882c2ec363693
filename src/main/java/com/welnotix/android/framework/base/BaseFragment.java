/*
 * Base fragment that registers a command map with CommandCenter on create and unregisters it on
 * destroy, and forwards lifecycle and visibility events to an ImmersionProxy and the Sensors
 * auto-track helper. It also implements one-shot lazy loading with three flags: the view flag, set
 * in onActivityCreated; the visibility flag, set in setUserVisibleHint; and the data flag, set
 * after loadData runs. Both events call prepareLoadData, so loadData runs once both of the first
 * two conditions hold, whichever event arrives last. On destroy, the fragment's view tree is
 * recycled unless a subclass opts out.
 */
package com.welnotix.android.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.components.ImmersionOwner;
import com.gyf.immersionbar.components.ImmersionProxy;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.ClearUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment implements ImmersionOwner {

    /**
     * The context given to onAttach. getCurrentActivity uses it as a last resort.
     */
    public Context context;
    //用于记录视图是否初始化完成
    protected boolean isViewInitiated;
    //用于记录是否加载过数据
    protected boolean isDataInitiated;
    //用于记录当前Fragment是否对用户可见
    protected boolean isVisibleToUser;
    private final ImmersionProxy mImmersionProxy = new ImmersionProxy(this);
    /**
     * Set by setAutoTrack. When true, becoming visible to the user also sends a screen-view event.
     */
    private boolean mAutoTrack = false;
    /**
     * The root view as onDestroyView saw it, for onDestroy to recycle: getView is null by then,
     * and a fragment that keeps its root view reuses it after onDestroyView.
     */
    private View mDestroyedView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionProxy.onCreate(savedInstanceState);
        Map<CommandID, Method> map = this.requestCommandMap();//在生命周期中请求返回 所有Command Map

        this.assertCommandMap(map);
        CommandCenter.getInstance().register(this, map);//通信注册
        LogUtils.debug("Base", "BaseFragment onCreate" + this.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mImmersionProxy.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareLoadData();
    }

    @Override
    public void onResume() {

        String value = this.toString();
        // Stores this fragment's toString under key "M05" in the crash report's user data before
        // the resume continues.
        CrashReport.putUserData(this.getActivity(), "M05", value);
        super.onResume();
        mImmersionProxy.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        mImmersionProxy.onPause();
    }

    @Override
    public void onDestroyView() {
        mDestroyedView = this.getView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImmersionProxy.onDestroy();
        CommandCenter.getInstance().unregister(this);
        // Recycling needs the root view to be a ViewGroup. It is skipped when there is no view, or
        // when cleanAllViewBackGround is overridden to return false.
        if (mDestroyedView == null || !(mDestroyedView instanceof ViewGroup)) {
            return;
        }
        if (cleanAllViewBackGround()) {
            ClearUtils.recycleViews((ViewGroup) mDestroyedView);
        }


    }

    private Map<CommandID, Method> requestCommandMap() {
        Map<CommandID, Method> map = new HashMap<>();

        try {
            // Exceptions from onLoadCommandMap are rethrown as RuntimeException, so a bad mapping
            // fails fragment creation.
            this.onLoadCommandMap(map);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return map;

    }

    /**
     * Subclasses add CommandID-to-Method entries here. It runs inside onCreate, before the
     * subclass's own code after super.onCreate.
     */
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
    }

    private void assertCommandMap(Map<CommandID, Method> map) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mImmersionProxy.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // The hint can change before the view exists. In that case this call loads nothing, and
        // onActivityCreated tries again.
        prepareLoadData();
        if (mAutoTrack && isVisibleToUser) {
            this.trackViewScreen();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void trackViewScreen() {
        try {
            // If building the properties throws a JSONException, the error is printed and no event
            // is sent.
            SensorsDataAPI.sharedInstance().trackViewScreen(getScreenUrl(), getTrackProperties());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mImmersionProxy.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mImmersionProxy.onConfigurationChanged(newConfig);
    }

    /**
     * 数据加载方法，由prepareLoadData在所有条件都满足时调用
     */
    public void loadData() {

    }

    public boolean prepareLoadData() {
        return prepareLoadData(false);
    }

    /**
     * Example: a hint of true arriving before the view returns false; onActivityCreated then loads
     * data and sets the data flag; later hints return false unless prepareLoadData(true) forces a
     * reload.
     */
    public boolean prepareLoadData(boolean mustLoad) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || mustLoad)) {
            loadData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    /**
     * Tries the attached activity first, then the tracker's top activity, then unwraps the context
     * saved in onAttach. The result can still be null.
     */
    protected Activity getCurrentActivity() {
        Activity currentActivity = this.getActivity();
        if (currentActivity == null) {
            currentActivity = ActivityManager.getInstance().getTopActivity();
        }
        if (currentActivity == null) {
            currentActivity = ActivityManager.getActivityFromContext(this.context);
        }
        return currentActivity;
    }

    /**
     * Subclasses return false to keep their views from being recycled in onDestroy.
     */
    public boolean cleanAllViewBackGround() {
        return true;
    }

    public String getScreenUrl() {
        // Uses the page code registered for this class's simple name, or the simple name itself
        // when none is registered.
        SensorsAutoTrackUtils.PageInfo pageInfo = getPageInfo();
        if (pageInfo != null) {
            return pageInfo.getPageCode();
        }
        return this.getClass().getSimpleName();
    }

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

    public void setAutoTrack() {
        mAutoTrack = true;
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onLazyBeforeView() {

    }

    @Override
    public void onLazyAfterView() {

    }
}
