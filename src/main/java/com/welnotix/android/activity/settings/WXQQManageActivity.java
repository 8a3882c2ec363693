/*
 * Shows one contact card built from an intent extra: either a List of WxUsersBean or a single
 * QQGroup, chosen by the extra's runtime type. For a list, setWxUserLayout reuses the account id
 * cached for the current user, or picks one at random and caches its id, so later visits show the
 * same entry. For a group, setQQGroupLayout fills the same views with group data and relabels the
 * button. onClick copies the shown number or id to the clipboard.
 */
package com.welnotix.android.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.data.NewUserGroup;
import com.welnotix.android.cloudapi.data.WXMaidInfo;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.List;

/**
 * One layout serves both paths; the fields set in onCreate decide which data onClick copies.
 */
@NBSInstrumented
public class WXQQManageActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Extra keys: INTENT_TITLE_KEY holds an optional String title, and INTENT_KEY holds either a
     * List of WxUsersBean or a QQGroup.
     */
    public static final String INTENT_TITLE_KEY = "INTENT_TITLE_KEY";
    public static final String INTENT_KEY = "INTENT_KEY";

    public NBSTraceUnit _nbs_trace;
    // Incremented on each instrumented call; never read.
    private int callCounter;
    /**
     * Set only by setWxUserLayout; it stays null on the group path.
     */
    private WXMaidInfo.WxUsersBean mWxUsersBean;
    /**
     * Set only when the INTENT_KEY extra is a QQGroup.
     */
    private NewUserGroup.QQGroup qqGroupBean;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        callCounter += 9;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wx_maid);
        String title = getIntent().getStringExtra(INTENT_TITLE_KEY);
        // A missing or empty title keeps the layout's default title.
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        }
        Object object = getIntent().getSerializableExtra(INTENT_KEY);
        // A null extra matches neither instanceof test below, so no layout method runs for it.
        if (object == null) {
            finish();
        }
        if (object instanceof List) {
            // Raw cast: the element type is not checked here, so every element must really be a
            // WxUsersBean.
            List<WXMaidInfo.WxUsersBean> wxUsersBeans = (List) object;
            // An empty list is turned away here because setWxUserLayout reads element 0.
            if (wxUsersBeans.isEmpty()) {
                finish();
            } else {
                setWxUserLayout(wxUsersBeans);
            }
        } else if (object instanceof NewUserGroup.QQGroup) {
            qqGroupBean = (NewUserGroup.QQGroup) object;
            if (TextUtils.isEmpty(qqGroupBean.getGroup_number())) {
                finish();
            }
            setQQGroupLayout();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        callCounter += 34;
        int id = v.getId();
        // Only the copy button is handled; other clicks reach only the tracking hooks.
        if (id == R.id.id_copy_wx_number) {
            String content = "";
            // The group number is checked first, then the account id; if neither is set, an empty
            // string is copied.
            if (null != qqGroupBean && !TextUtils.isEmpty(qqGroupBean.getGroup_number())) {
                content = qqGroupBean.getGroup_number();
            } else if (null != mWxUsersBean && !TextUtils.isEmpty(mWxUsersBean.getWx_id())) {
                content = mWxUsersBean.getWx_id();
            }
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
            PromptUtils.showLongToast("复制成功");
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setWxUserLayout(List<WXMaidInfo.WxUsersBean> wxUsersBeans) {
        callCounter += 68;
        findViewById(R.id.id_wx_top_title).setVisibility(View.VISIBLE);

        // The key joins the enum name and the user id, so each logged-in user gets their own
        // binding in the shared cache.
        String key = ObjectCacheID.WX_MAID_ID_BIND_USER.name() + UserUtils.getUserId();
        String wxId = (String) Cache.getWithDefault(key, (Object) null);
        // A cached id that is no longer in the passed list matches nothing, leaving mWxUsersBean
        // null and falling through to a new random pick.
        if (!TextUtils.isEmpty(wxId)) {
            for (WXMaidInfo.WxUsersBean wxUserBean : wxUsersBeans) {
                if (wxUserBean.getWx_id().equals(wxId)) {
                    mWxUsersBean = wxUserBean;
                    break;
                }
            }
        }
        if (mWxUsersBean == null) {
            // Shuffling reorders the caller's list in place, so element 0 is a random entry.
            // Caching its id makes that choice stick on later visits.
            Collections.shuffle(wxUsersBeans);
            mWxUsersBean = wxUsersBeans.get(0);
            Cache.putObject(key, mWxUsersBean.getWx_id());
        }
        // The listener is attached only after mWxUsersBean is set, so a copy on this path always
        // has an account to read.
        findViewById(R.id.id_copy_wx_number).setOnClickListener(this);
        ((TextView) findViewById(R.id.id_wx_name)).setText(mWxUsersBean.getWx_name());
        ((TextView) findViewById(R.id.id_wx_number)).setText(String.format("微信号：%s",
                mWxUsersBean.getWx_id()));
        // The placeholder drawable shows until the image loads.
        ImageUtils.loadWithPlaceholder((ImageView) findViewById(R.id.id_wx_pic), mWxUsersBean.getWx_pic(), R.drawable.default_user_bg);
        ((TextView) findViewById(R.id.id_maid_info)).setText(Html.fromHtml("有趣的内容是您选择这里的理由；贴心的服务是您留在这里的原因。缘圈美女小管家给您最好的定制是服务，<font color='#795aed'>点击复制按钮</font>赶紧添加吧～"));
    }

    public void setQQGroupLayout() {
        callCounter += 30;
        // Hides the header used only on the account path; the button text below is relabelled for
        // groups.
        findViewById(R.id.id_wx_top_title).setVisibility(View.GONE);
        findViewById(R.id.id_copy_wx_number).setOnClickListener(this);
        ((TextView) findViewById(R.id.id_copy_wx_number)).setText("复制QQ群号");
        ((TextView) findViewById(R.id.id_wx_name)).setText(qqGroupBean.getGroup_name());
        ((TextView) findViewById(R.id.id_wx_number)).setText(String.format("QQ群号：%s",
                qqGroupBean.getGroup_number()));
        // The same image view and placeholder are used as on the account path.
        ImageUtils.loadWithPlaceholder((ImageView) findViewById(R.id.id_wx_pic), qqGroupBean.getGroup_pic(), R.drawable.default_user_bg);
        ((TextView) findViewById(R.id.id_maid_info)).setText(Html.fromHtml("缘圈新手群成立啦，在这里可以结交到朋友，也可以快速了解缘圈平台，还有新手福利等着你哦！"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Gesture instrumentation sees each touch first, and super's result is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end hooks bracket super.onRestart for timing.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The hooks bracket super.onResume in the same way.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told about the start before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The monitor is told about the stop before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
