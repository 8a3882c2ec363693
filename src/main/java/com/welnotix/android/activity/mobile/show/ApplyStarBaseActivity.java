/*
 * Base activity for application screens that lets any one screen close every open screen at once
 * and can stop a back press from dropping typed input. Each instance registers a receiver for
 * ACTION_FINISH_APPLY in onCreate and removes it in onDestroy. finishApply broadcasts that action,
 * so all live instances finish, the caller included. Back presses go through hasInputContent,
 * which subclasses override so that showBackConfirmDialog appears before leaving. The INTENT_KEY
 * constants name the extras carried between screens.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.BaseTitleBarActivity;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 申请主播基类
 */
public class ApplyStarBaseActivity extends BaseTitleBarActivity {

    /**
     * Same string as DrawnCrashBaseActivity.ACTION_FINISH_APPLY, so a finishApply broadcast from
     * either class also finishes open instances of the other.
     */
    public static final String ACTION_FINISH_APPLY = "Action.finish.apply";

    public static final int PHOTO_FACE = 0;//正脸照
    public static final int PHOTO_HAND = 1;//手持照片
    public static final int PHOTO_BACK = 2;
    public static final int PHOTO_ACCOUNT_FACE = 3;
    public static final int PHOTO_ACCOUNT_BACK = 4;

    /**
     * 申请信息
     */
    public static final String INTENT_KEY_AGENT = "INTENT_KEY_AGENT";
    public static final String INTENT_KEY_NAME = "INTENT_KEY_NAME";
    public static final String INTENT_KEY_ID_CARD = "INTENT_KEY_ID_CARD";
    public static final String INTENT_KEY_PHONE_NUM = "INTENT_KEY_PHONE_NUM";
    public static final String INTENT_SMS_CODE = "INTENT_SMS_CODE";
    public static final String INTENT_KEY_INVITE_CODE = "INTENT_KEY_INVITE_CODE";
    public static final String INTENT_KEY_EMAIL = "INTENT_KEY_EMAIL";
    public static final String INTENT_KEY_SEX = "INTENT_KEY_SEX";
    public static final String INTENT_KEY_CATEGORY = "INTENT_KEY_CATEGORY";
    public static final String INTENT_KEY_STAR_ADDRESS = "INTENT_KEY_STAR_ADDRESS";
    public static final String INTENT_KEY_STAR_QQ = "INTENT_KEY_STAR_QQ";
    public static final String INTENT_KEY_STAR_WX = "INTENT_KEY_STAR_WX";
    public static final String INTENT_KEY_STAR_VIDEO_PATH = "INTENT_KEY_STAR_VIDEO_PATH";
    public static final String INTENT_IS_SELF = "is_self";

    /**
     * Finishes this activity whenever the ACTION_FINISH_APPLY broadcast arrives, whichever screen
     * sent it.
     */
    private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH_APPLY);
        // Registered here and unregistered in onDestroy, and the two calls must stay paired.
        // Without the unregister the receiver leaks. Without the register, unregisterReceiver
        // throws IllegalArgumentException.
        this.registerReceiver(mFinishReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mFinishReceiver);
    }

    /**
     * Ends the whole flow: every still-registered instance of this class or of
     * DrawnCrashBaseActivity gets the broadcast and calls finish, this one included.
     */
    public void finishApply() {
        sendBroadcast(new Intent(
                ACTION_FINISH_APPLY));
    }

    @Override
    public void onBackPressed() {
        // hasInputContent returns false here, so by default back behaves normally. A subclass that
        // reports input shows the dialog instead, and only the dialog's confirm button then
        // finishes the screen.
        if (hasInputContent()) {
            showBackConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    public void showBackConfirmDialog() {
        StandardDialog mDialog = new StandardDialog(this);
        mDialog.setTitleText(getString(R.string.apply_drop_input_dialog_title));
        mDialog.setMainTextRes(R.string.apply_drop_input_dialog_content);
        mDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The NBS enter and exit calls bracket finish so the click is timed, then Sensors
                // records the click.
                NBSActionInstrumentation.onClickEventEnter(v);
                finish();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDialog.show();
    }

    /**
     * Hook for subclasses: return true while the screen holds entries that a back press would
     * discard.
     */
    protected boolean hasInputContent() {
        return false;
    }
}
