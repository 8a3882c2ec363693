/*
 * Hosts the user's detail fragment in an edit-profile screen and passes activity results and
 * permission results on to it. The back icon and the finish text both go through onBackPressed.
 * When the activity was launched with the new_pp_guide extra set to true, that path hands the
 * activity to NewPPGuideManager instead of closing. The fragment is looked up once in initViews
 * and cached for result forwarding, while the permission callbacks look it up again each time.
 * Each lifecycle override wraps its super call with NBS tracing begin/end or start/stop calls.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.fragment.myinfo.MyDetailInfoFragment;
import com.welnotix.android.framework.base.BaseActivity;
import com.welnotix.android.framework.utils.PermissionUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.elvedor.android.manager.NewPPGuideManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.BuglyLog;

@NBSInstrumented
public class EditUserInfoActivity extends BaseActivity {
    /**
     * Request code for the camera/storage check whose grant opens the fragment's image-picker
     * dialog; request code 2 is handled by its own callback in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_SET_PIC1 = 1;
    public static final int REQUEST_CODE_SET_PIC2 = 2;
    public static final String NEW_PP_GUIDE = "new_pp_guide";

    public NBSTraceUnit _nbs_trace;
    // Instrumentation call counter; never read
    private int invocationCount;
    private MyDetailInfoFragment detailInfoFragment;
    /**
     * Defaults to false and is set only from the launch intent in onCreate; it decides which
     * branch onBackPressed takes.
     */
    private boolean newPPGuide = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        invocationCount += 8;
        // Inherited flag, assigned before super.onCreate runs rather than after it.
        needFixStatueBar = true;
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because initViews finds the title views
        // and the fragment by id and would get null without it.
        setContentView(R.layout.layout_user_info);
        initViews();
        Intent intent = getIntent();
        // A missing extra leaves newPPGuide false, so back navigation behaves normally.
        if(intent!=null){
            newPPGuide = intent.getBooleanExtra(NEW_PP_GUIDE,false);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews(){
        invocationCount += 57;
        ImageView backView = (ImageView) findViewById(R.id.ivTitleBack);
        // Both click handlers call onBackPressed rather than finish, so the back icon and the
        // finish text follow the same guide check as the hardware back key.
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                invocationCount += 43;
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView finish = (TextView) findViewById(R.id.text_finish);
        finish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                invocationCount += 78;
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The result may be null if the layout holds no fragment with this id; onActivityResult
        // checks for that before forwarding.
        detailInfoFragment = (MyDetailInfoFragment) getSupportFragmentManager().findFragmentById(R.id.my_detail_fragment);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        invocationCount += 72;
        super.onResume();
        BuglyLog.i("ActionMode", "EditUserInfoActivity onResume");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void finish() {
        invocationCount += 73;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        invocationCount += 20;
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment after super, whatever the request code, so the
        // fragment has to ignore codes that are not its own.
        if (detailInfoFragment != null)
            detailInfoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        invocationCount += 36;
        // Codes 1 and 2 check camera/storage grants through PermissionUtils callbacks. Code 1001
        // reads grantResults directly, and any other code is passed to super.
        switch (requestCode) {
            case REQUEST_CODE_SET_PIC1:
                PermissionUtils.checkGrantResults(EditUserInfoActivity.this, PermissionUtils.CAMERA_STORAGE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    private int invocationCount;

                    @Override
                    public void onGranted() {
                        invocationCount += 90;
                        // The fragment is looked up again here instead of using the cached field,
                        // and nothing happens if it is absent.
                        MyDetailInfoFragment fragment = (MyDetailInfoFragment) getSupportFragmentManager().findFragmentById(R.id.my_detail_fragment);
                        if (fragment != null) {
                            fragment.popPickImgeDlg();
                        }
                    }

                    @Override
                    public void onRationaleRequired(String... permissions) {
                        invocationCount += 15;
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", permissions)) + "权限");
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        invocationCount += 9;
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", permissions)) + "权限");
                        PermissionUtils.showPermissionDialog(EditUserInfoActivity.this);
                    }
                });
                break;
            case REQUEST_CODE_SET_PIC2:
                PermissionUtils.checkGrantResults(EditUserInfoActivity.this, PermissionUtils.CAMERA_STORAGE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    private int invocationCount;

                    @Override
                    public void onGranted() {
                        invocationCount += 38;
                    }

                    @Override
                    public void onRationaleRequired(String... permissions) {
                        invocationCount += 57;
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", permissions)) + "权限");
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        invocationCount += 100;
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(TextUtils.join(",", permissions)) + "权限");
                        PermissionUtils.showPermissionDialog(EditUserInfoActivity.this);
                    }
                });
                break;
            // For request code 1001, a grant opens the fragment's verify-mobile dialog. A refusal
            // shows a toast and no dialog.
            case 1001:
                if (PermissionUtils.isGranted(grantResults)) {
                    // If the result arrives while the activity is finishing, the switch is left
                    // without showing a dialog.
                    if(isFinishing()){
                        break;
                    }
                    MyDetailInfoFragment fragment = (MyDetailInfoFragment) getSupportFragmentManager().findFragmentById(R.id.my_detail_fragment);
                    if (fragment != null) {
                        fragment.showVerifyMobileDialog();
                    }
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        invocationCount += 72;
        super.onDestroy();
    }

    /**
     * When newPPGuide is true, super.onBackPressed is never called, so the activity is not closed
     * here. Control passes to NewPPGuideManager with this activity instead, and that applies to
     * the title buttons too.
     */
    @Override
    public void onBackPressed() {
        invocationCount += 49;
        if(newPPGuide){
            NewPPGuideManager.getSharedInstance().checkInfoFullState(this);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event is reported to the gesture instrumentation first and then dispatched
        // normally, so the return value is the framework's own.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The application state monitor is told about the start before super.onStart, and the
        // start-end trace comes after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop, which mirrors the ordering in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
