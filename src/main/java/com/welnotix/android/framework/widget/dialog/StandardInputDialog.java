/*
 * A text entry dialog with cancel and send buttons. Send passes the current text to
 * OnInputConfirmListener, hides the keyboard and dismisses, while a TextWatcher trims the text to
 * maxLength as the user types or pastes. Title, hint, button text and input type are set through
 * setters before or after showing.
 */
package com.welnotix.android.framework.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.utils.InputMethodUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 输入对话框
 */
public class StandardInputDialog extends BaseDialog {

    private static final int DEFAULT_MAX_LENGTH = 10; //default max input length

    private TextView titleView; //dialog title view;
    private EditText editText;
    private OnInputConfirmListener inputConfirmListener;
    /**
     * Read on every edit, so a change applies from the next edit and does not trim text already
     * entered.
     */
    private int maxLength = DEFAULT_MAX_LENGTH;
    private boolean numericOnly;

    public StandardInputDialog(Context context) {
        super(context, R.layout.standard_input_dialog);

        titleView = (TextView) findViewById(R.id.id_dialog_title);
        editText = (EditText) findViewById(R.id.id_edit_text);

        findViewById(R.id.btn_standard_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // By default cancel only dismisses; no listener is told.
                StandardInputDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.btn_standard_dialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (inputConfirmListener != null) {
                    // The listener gets the raw text, possibly empty; nothing is trimmed or
                    // validated here.
                    inputConfirmListener.onConfirm(editText.getText().toString());
                }

                // The keyboard is hidden before dismiss, while editText is still attached to the
                // window.
                InputMethodUtils.hideSoftInput(editText);
                StandardInputDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncation example: with maxLength 10 and 13 characters pasted, exceedLength is
                // 3, the last three are deleted, the text is written back and the cursor moved to
                // the end. Writing it back fires this watcher again, but the length is then within
                // the limit, so it stops there. A maxLength of 0 empties the field on every edit.
                int exceedLength = s.length() - maxLength;
                if (exceedLength > 0) {
                    s.delete(s.length() - exceedLength, s.length());
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
        });
    }

    public void setInputConfirmListener(OnInputConfirmListener inputConfirmListener) {
        this.inputConfirmListener = inputConfirmListener;

    }

    /**
     * Replaces the default listener, so cancel then dismisses only if the given listener does so
     * itself.
     */
    public void setCancelListener(View.OnClickListener l) {
        findViewById(R.id.btn_standard_dialog_cancel).setOnClickListener(l);
    }

    public void setTitleRes(int resId) {
        setTitleText(getContext().getResources().getString(resId));
    }

    public void setTitleText(String titleText) {
        // Null or empty titles show as an empty string.
        titleView.setText(StringUtils.isEmpty(titleText) ? "" : titleText);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setSendTextRes(int resId) {
        setSendText(getContext().getResources().getString(resId));
    }

    public void setSendText(String sendText) {
        ((Button) findViewById(R.id.btn_standard_dialog_send)).setText(sendText);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setHintRes(int resId) {
        setHint(getContext().getResources().getString(resId));
    }

    public void setPasswordMode(boolean passwordMode) {
        editText.setInputType(passwordMode ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setNumberKeyboard(boolean isOnlyNumber) {
        editText.setInputType(isOnlyNumber ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    public void setNumericOnly(boolean numericOnly) {
        this.numericOnly = numericOnly;
    }

    public void setOutsideTouchCancelable(boolean isOutsideTouchCancelable) {
        // The back key still cancels, because BaseDialog left the dialog cancelable.
        setCanceledOnTouchOutside(isOutsideTouchCancelable);
    }

    public interface OnInputConfirmListener {
        void onConfirm(String text);
    }
}
