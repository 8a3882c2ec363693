/*
 * Bottom-anchored, full-width sheet with one login button. Tapping it calls CallBack.onClose and
 * then dismisses. The constructor sets the window animation and a 0.6 background dim before wiring
 * the button.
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
 * <p>描述：去登录Dialog</p>
 */
@NBSInstrumented
public class ToLoginDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private CallBack mCallBack;

    public ToLoginDialog(Context context,CallBack callBack) {
        // Full width, content height, anchored to the bottom edge.
        super(context, R.layout.to_login_dialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.giftDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Darkens the screen behind the sheet to 60%. The change takes effect only after
        // setAttributes below.
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
        this.mCallBack=callBack;
        this.mContext=context;
        // The callback must be non-null, since onClick calls it without a check.
        this.findViewById(R.id.to_login_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()){
            case R.id.to_login_bt:
                // The callback runs before dismiss, so it sees the dialog still showing.
                mCallBack.onClose();
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Called only from the login button. No other close path reaches it.
     */
    public interface CallBack{
        void onClose();
    }
}
