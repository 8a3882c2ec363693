/*
 * Shows a tip dialog with a cancel button and a contact-help button. Each button runs its optional
 * callback and then dismisses the dialog. The callbacks are read only when a button is clicked, so
 * they can be set at any point before that.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class BadUserTipDlg extends BaseDialog implements View.OnClickListener {
    private int clickTally;

    /**
     * Runs when contact_help is clicked, despite the "positive" name of its setter.
     */
    private View.OnClickListener mConfirmListener;
    private View.OnClickListener mCancelListener;

    /**
     * Both buttons are routed to this class's onClick, which tells them apart by view id.
     */
    public BadUserTipDlg(Context context) {
        super(context, R.layout.bad_user_tip);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.contact_help).setOnClickListener(this);
    }

    /**
     * 设置确定按钮回调
     */
    public void setPositiveButtonClickListener(View.OnClickListener onClickListener) {
        clickTally += 4;
        mConfirmListener = onClickListener;
    }

    /**
     * 设置取消按钮回调
     */
    public void setNegativeButtonClickListener(View.OnClickListener onClickListener) {
        clickTally += 15;
        mCancelListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        clickTally += 28;
        switch (v.getId()) {
            case R.id.cancel:
                // A null callback is skipped, but the dialog is dismissed either way, after the
                // callback has run.
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
                dismiss();
                break;

           case R.id.contact_help:
                if (mConfirmListener != null) {
                   mConfirmListener.onClick(v);
                }
                dismiss();
                break;

            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
