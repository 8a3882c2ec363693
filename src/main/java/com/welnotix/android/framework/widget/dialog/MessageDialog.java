/*
 * Two-button confirm and cancel dialog with a title and a message. Callers set texts, visibility
 * and listeners after construction; each button click runs the caller's listener first and then
 * dismisses, unless confirm has been told not to. Every click handler is wrapped in
 * NBSActionInstrumentation enter and exit calls and then reported to SensorsDataAutoTrackHelper.
 * Unlike BaseDialog's default it is not cancelable, so only the buttons close it.
 */
package com.welnotix.android.framework.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MessageDialog extends BaseDialog{

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    private Context mContext;
    /**
     * When false, the confirm button runs its listener but leaves the dialog open; cancel closes
     * it either way.
     */
    private boolean isdimsissOnConfirm = true;

    public MessageDialog(Context context){

        super(context, R.layout.message_dialog);
        this.mContext = context;
        titleView = (TextView) findViewById(R.id.message_dialog_title);
        contentView = (TextView) findViewById(R.id.message_dialog_content);
        cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
        confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // A missing confirm listener is allowed; the click then only dismisses, or does
                // nothing when isdimsissOnConfirm is false.
                if(confirmListener != null){
                    confirmListener.onClick(v);
                }
                if(isdimsissOnConfirm){
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (cancelListener != null){
                    cancelListener.onClick(v);
                }
                // Cancel always dismisses, even with no listener set.
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Overrides the cancelable flag set by BaseDialog; on the platform Dialog an outside touch
        // also needs cancelable, so neither the back key nor an outside touch closes it now.
        setCancelable(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Returning true consumes the search key while the dialog is up; every other key
                // goes on to default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener){
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener){
        this.cancelListener = listener;
    }

    public void setDismissOnConfirm(boolean isdismissOnComfirm){
        this.isdimsissOnConfirm = isdismissOnComfirm;
    }

    /**
     * These setters write straight to the views found in the constructor, so they work before or
     * after show.
     */
    public void setConfirmText(String confirmText){
        this.confirmButton.setText(confirmText);
    }

    public void setCancelText(String cancelText){
        this.cancelButton.setText(cancelText);
    }

    public void setContentText(String contentText){
        this.contentView.setText(contentText);
    }

    public void setTitleText(String titleText){
        this.titleView.setText(titleText);
    }

    public void setCancelVisibility(int visibility){
        this.cancelButton.setVisibility(visibility);
    }

    public void setConfirmVisibility(int visibility){
        this.confirmButton.setVisibility(visibility);
    }
}
