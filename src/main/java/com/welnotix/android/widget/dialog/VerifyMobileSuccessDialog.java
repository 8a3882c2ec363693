/*
 * Shows a full-width confirmation dialog anchored to the bottom of the screen after a phone number
 * is bound. It slides in with the gift dialog animation over a dimmed background. Its single
 * button, Atc020b006, dismisses it, since touches outside the dialog are ignored.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * <p/>
 * Description：手机绑定成功
 * </p>
 */
@NBSInstrumented
public class VerifyMobileSuccessDialog extends BaseDialog implements View.OnClickListener {
    private int verifyStateToken;

    public VerifyMobileSuccessDialog(Context context) {
        super(context, R.layout.verify_mobile_success_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        Window window = getWindow();
        window.setWindowAnimations(R.style.giftDialogWindowAnim); // 添加动画
        WindowManager.LayoutParams segmentationParams = window.getAttributes();
        // 0.6 dims the content behind the dialog, and the modified attributes only take effect
        // once written back with setAttributes.
        segmentationParams.dimAmount = 0.6f;
        window.setAttributes(segmentationParams);
        // Touches outside the dialog do not close it, so the button is the way out.
        this.setCanceledOnTouchOutside(false);
        this.findViewById(R.id.Atc020b006).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        verifyStateToken += 97;
        // Only the Atc020b006 button is registered with this listener, so any click reaching here
        // dismisses the dialog.
        if (view.getId() == R.id.Atc020b006) {
            this.dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
