/*
 * A dialog that hosts a SignLayout and closes in two ways. It closes from its own close view,
 * which also notifies an optional listener, or from the layout's close callback, which only
 * dismisses. Every show refreshes the layout's user info. It implements
 * DialogQueueManager.DialogController so a queue can show it, dismiss it and query it.
 */
package com.welnotix.android.widget.sign;

import android.content.Context;
import android.view.View;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.utils.DialogQueueManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class SignDialog extends BaseDialog implements View.OnClickListener, DialogQueueManager.DialogController {

    private SignLayout signLayout;
    private Context context;
    private onClickCloseDismissListener closeListener;

    public SignDialog(final Context context) {
        super(context, R.layout.sign_daily_dialog);
        this.context = context;
        findViewById(R.id.Atc033b001).setOnClickListener(this);
        signLayout = (SignLayout) findViewById(R.id.sign_layout);
        // A close requested by the layout dismisses the dialog without calling closeListener.
        signLayout.setOnCloseListener(new SignLayout.CloseListener() {
            @Override
            public void onClose() {
                SignDialog.this.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.Atc033b001:
                // Only this close view notifies closeListener, before dismissing. The listener is
                // optional.
                if(closeListener != null){
                    closeListener.onClose();
                }
                dismiss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        super.show();
        // Refreshes user info after the dialog is visible, on every show, including shows started
        // by the dialog queue.
        signLayout.refreshUserInfo();
    }

    public void setShowType(int type){
        // Passes the type straight to the layout; this class does not interpret it.
        signLayout.setShowFromType(type);
    }

    @Override
    public void doShowAction(DialogLevelConfig config) {
        // The queue's level config is ignored; showing always goes through show(), so the refresh
        // still happens.
        show();
    }

    @Override
    public void doDismissAction() {
        dismiss();
    }

    @Override
    public boolean checkIsShowing() {
        return isShowing();
    }

    public void setOnCloseDismissListener(onClickCloseDismissListener closeListener){
        this.closeListener = closeListener;
    }

    public interface onClickCloseDismissListener{
        void onClose();
    }

}
