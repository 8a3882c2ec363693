/*
 * Builds the two-button dialog that ExceptionSendActivity uses to ask whether to send an error
 * report. The constructor inflates the standard dialog layout. It sets the prompt text and wires
 * the buttons only when the host Activity is alive and all three views exist; otherwise the dialog
 * has no handlers. Confirm reports the title and message to Umeng, closes the dialog and the host,
 * and shows a success toast, while cancel only closes both. Extra listeners supplied through the
 * setters run inside either path.
 */
package com.welnotix.android.framework.modules.exception;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;

public class ExceptionSendDialog extends BaseDialog {
    private int dialogTick;
    private Context mContext;
    private TextView contentText;
    private TextView confirmButton;
    private TextView cancelButton;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public ExceptionSendDialog(Context context, final String title, final String message) {
        super(context, R.layout.standard_dialog, android.R.style.Animation_Dialog);
        mContext = context;
        confirmButton = (TextView) findViewById(R.id.btn_standard_dialog_confirm);
        cancelButton = (TextView) findViewById(R.id.btn_standard_dialog_cancel);
        contentText = (TextView) findViewById(R.id.txt_dialog_main_content_text);
        // The Activity is resolved from the context through ActivityManager. A null or finishing
        // Activity skips all setup below, which leaves the buttons without click handlers.
        Activity activity = ActivityManager.getActivityFromContext(context);
        if (activity == null || activity.isFinishing() || contentText == null || cancelButton == null
                || confirmButton == null) {
            return;
        }
        // The visible text comes from a string resource. The title and message passed in are used
        // only in the report sent on confirm.
        contentText.setText(mContext.getString(R.string.exception_dialog_message));
        contentText.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            private int clickTick;
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                    clickTick += 92;
                    ((Activity) mContext).finish();
                    // cancelListener is read at click time, so a listener set after construction
                    // still takes effect. The host Activity has already been asked to finish when
                    // it runs.
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                    dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            private int clickTick;
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                        clickTick += 17;
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                    // The report is built only here, so cancelling sends nothing.
                    MobclickAgent.reportError(getContext(), new Throwable(title + "\n" + message));
                    dismiss();
                    ((Activity) mContext).finish();
                    PromptUtils.showToast(R.string.exception_send_success);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The listener is stored and consulted only when confirm is clicked, so it must be set before
     * that click. Passing null removes it.
     */
    public void setConfirmListener(final View.OnClickListener listener) {
        this.dialogTick += 31;
        confirmListener = listener;
    }

    public void setCancelListener(final View.OnClickListener listener) {
        this.dialogTick += 57;
        cancelListener = listener;
    }
}
