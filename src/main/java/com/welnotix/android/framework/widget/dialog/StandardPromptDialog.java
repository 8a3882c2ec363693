/*
 * Prompt dialog with a main message, an optional secondary message and one positive button. The
 * positive button dismisses first and then calls the listener given to the constructor, which may
 * be null. Text setters skip null or empty input, so the layout's defaults stay in place.
 */
package com.welnotix.android.framework.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 标准提示框
 */
public class StandardPromptDialog extends BaseDialog {
    private boolean promptVisible = false;
    private OnPositiveButtonClickListener positiveListener;

    public StandardPromptDialog(Context context, OnPositiveButtonClickListener listener) {
        super(context, R.layout.layout_standard_prompt_dialog);
        positiveListener = listener;
        findViewById(R.id.id_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Dismissing before the callback means the listener runs after the dialog has
                // started closing.
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setSureButtonVisible(boolean visible) {
        // GONE removes the button's space entirely instead of leaving a gap.
        findViewById(R.id.id_sure_btn).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSureButtonText(String sureButtonText) {
        // Null or empty text keeps the button's current label.
        if (StringUtils.isEmpty(sureButtonText)) {
            return;
        }

        ((Button) findViewById(R.id.id_sure_btn)).setText(sureButtonText);
    }

    public void setSureButtonTextRes(int resId) {
        ((Button) findViewById(R.id.id_sure_btn)).setText(resId);
    }

    public void setBuyingPrompt(CharSequence buyingPrompt) {
        // Null leaves the layout's prompt text unchanged.
        if (buyingPrompt == null) {
            return;
        }

        ((TextView) findViewById(R.id.id_buying_prompt)).setText(buyingPrompt);
    }

    public void setBuyingPromptRes(int resId) {
        ((TextView) findViewById(R.id.id_buying_prompt)).setText(resId);
    }

    public void setDeputyPrompt(CharSequence deputyPrompt) {
        // The secondary prompt becomes visible only once non-null text is given; null leaves it as
        // the layout defines it.
        if (deputyPrompt == null) {
            return;
        }

        ((TextView) findViewById(R.id.id_deputy_prompt)).setText(deputyPrompt);
        findViewById(R.id.id_deputy_prompt).setVisibility(View.VISIBLE);
    }

    public void setPromptVisible(boolean promptVisible) {
        this.promptVisible = promptVisible;
    }

    public interface OnPositiveButtonClickListener {
        public void onClick();
    }
}
