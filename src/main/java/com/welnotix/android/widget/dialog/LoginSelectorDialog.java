/*
 * Shows a bottom-anchored login chooser offering QQ login or the regular login screen. The
 * constructor inflates the layout, stretches the window to the full display width and wires both
 * buttons to onClick. A QQ tap logs an analytics event, shows a loading dialog and sends a QQ
 * login command through CommandCenter; the other tap opens the login activity. Either choice
 * dismisses the dialog right away, so the login outcome is handled elsewhere.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@NBSInstrumented
public class LoginSelectorDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept separately from getContext because the QQ command and login activity use the context
     * the caller passed in.
     */
    private Context mContext;
    private TextView mMainTextView;

    public LoginSelectorDialog(Context context) {
        super(context, R.layout.fragment_fast_login);
        // Must run before the content setup so width, gravity and animation apply to the window
        // before the dialog is shown.
        setDialogAttributes(context);
        mContext = context;
        mMainTextView = (TextView) findViewById(R.id.login_desc);
        mMainTextView.setTextColor(getContext().getResources().getColor(R.color.black_color));
        ((TextView) findViewById(R.id.id_qq_login_button)).setTextColor(mContext.getResources().getColor(com.faceunity.R.color.white));
        findViewById(R.id.id_qq_login_button_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.id_login_btn)).setTextColor(mContext.getResources().getColor(com.faceunity.R.color.white));
        findViewById(R.id.id_login_btn_layout).setOnClickListener(this);
    }

    /**
     * Needs the Activity that owns the dialog to read the display width: the context must be an
     * Activity or a ContextWrapper wrapping one, since both branches cast.
     */
    private void setDialogAttributes(Context context) {
        WindowManager windowManager;
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = ((Activity) ((ContextWrapper) context).getBaseContext()).getWindowManager();
        }
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // Full display width, so a display 1080 pixels wide gives a 1080-pixel dialog that fills
        // the bottom edge with no side margins.
        params.width = windowManager.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params);
        window.setWindowAnimations(com.faceunity.R.style.AnimationDialog);
    }

    /**
     * These overloads let callers set the description from plain text, styled text or a string
     * resource id.
     */
    public void setContentText(String string) {
        mMainTextView.setText(string);
    }

    public void setContentText(CharSequence string) {
        mMainTextView.setText(string);
    }

    public void setContentText(int id) {
        mMainTextView.setText(id);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.id_qq_login_button_layout: {
                // The map holds the login state and the source label that go with the registration
                // event.
                HashMap<String, String> loginParam = new HashMap<String, String>();
                loginParam.put("用户登录状态", "默认操作");
                loginParam.put("用户来自", UmengConfig.UserSource.QQ.getValue());
                MobclickAgent.onEvent(mContext, "用户登录注册状态", loginParam);
                // The loading dialog stays up after this dialog closes; it has to be dismissed
                // wherever the QQ login result is handled.
                PromptUtils.showLoadingDialog(mContext, mContext.getString(com.faceunity.R.string.doing_login));
                // The login command carries the caller's context and the promoter ids from
                // EntryActivity, so the login can be credited to that promoter.
                CommandCenter.getInstance().send(new Command(CommandID.QQ_LOGIN, mContext, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID));
                break;
            }
            case R.id.id_login_btn_layout: {
                AppUtils.openLoginActivity(mContext);
                break;
            }
        }
        // Dismisses after either choice, and for any other view id as well, so the chooser never
        // stays open after a tap.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
