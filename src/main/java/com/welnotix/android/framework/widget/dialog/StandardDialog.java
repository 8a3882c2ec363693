/*
 * A configurable confirm dialog with title, main and secondary text, up to three buttons, an
 * optional checkbox and replaceable content. Callers configure it through setters and then show
 * it; button handlers call the caller's listener and then dismiss, cancel always and both confirm
 * buttons unless dismissOnConfirm is false. countdownHandler drives two optional one-second timers
 * on the main thread: one keeps the confirm button disabled while it counts down, the other
 * appends a seconds count to the main text and dismisses at zero. Pending timer messages are
 * removed when the window detaches.
 */
package com.welnotix.android.framework.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.framework.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 标准弹窗
 */
public class StandardDialog extends BaseDialog {

    private static final int MSG_CONFIRM_COUNTDOWN = 1;
    private static final int MSG_SEC_COUNTDOWN = 2;
    private TextView confirmButton;
    private TextView secConfirmButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView mainContentView;
    private TextView viceContentView;
    private ViewGroup contentContainer;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    private View.OnClickListener secConfirmListener;
    private OnCheckBoxClickListener checkBoxListener;
    /**
     * Shared by both confirm buttons; cancel ignores it.
     */
    private boolean dismissOnConfirm = true;
    /**
     * Remaining seconds shown on the disabled confirm button; the handler decrements it after each
     * tick.
     */
    private int confirmCountdown = 0;
    /**
     * Remaining seconds appended to the main text; the dialog dismisses on the tick where it
     * reaches 0.
     */
    private int secCountdown = 0;
    /**
     * Plain-text copy of the main content, kept so each countdown tick rebuilds the suffix from
     * the original text instead of appending to the last one; spans set through setMainText are
     * lost on those ticks.
     */
    private String mainContent;
    private Context context;
    private ImageView checkBox;

    public StandardDialog(Context context) {
        super(context, R.layout.standard_dialog);

        this.context = context;
        confirmButton = (TextView) findViewById(R.id.btn_standard_dialog_confirm);
        secConfirmButton = (TextView) findViewById(R.id.btn_standard_dialog_confirm_sec);
        cancelButton = (TextView) findViewById(R.id.btn_standard_dialog_cancel);
        titleView = (TextView) findViewById(R.id.tvTitle);
        contentContainer = (ViewGroup) findViewById(R.id.layout_standard_dialog_content);
        mainContentView = (TextView) findViewById(R.id.txt_dialog_main_content_text);
        viceContentView = (TextView) findViewById(R.id.txt_dialog_vice_content_text);

        // The secondary confirm button stays hidden until setSecConfirmText gives it a label.
        secConfirmButton.setVisibility(View.GONE);

        findViewById(R.id.btn_standard_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // A confirm listener takes priority; the checkbox listener is told the checkbox
                // state only when no confirm listener is set, and that path needs setCheckBox to
                // have run so checkBox is not null.
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                } else if (checkBoxListener != null) {
                    checkBoxListener.onCheckChanged(view, checkBox.isSelected());
                }

                if (dismissOnConfirm) {
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        findViewById(R.id.btn_standard_dialog_confirm_sec).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (secConfirmListener != null) {
                    secConfirmListener.onClick(view);
                }
                if (dismissOnConfirm) {
                    dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        findViewById(R.id.btn_standard_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (cancelListener != null) {
                    // Exceptions from the cancel listener are printed and reported through
                    // CrashReport, so the dismiss below still runs.
                    try {
                        cancelListener.onClick(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

        });
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setSecConfirmListener(View.OnClickListener confirmListener) {
        this.secConfirmListener = confirmListener;
    }

    /**
     * Reveals the checkbox row and makes any tap on it toggle the image's selected state, which
     * serves as the checked flag read on confirm. The listener is not called on toggles, only from
     * the confirm button.
     */
    public void setCheckBox(OnCheckBoxClickListener checkBoxListener, boolean defaultCheck) {
        View checkLayout = findViewById(R.id.check_box_layout);
        checkLayout.setVisibility(View.VISIBLE);
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                checkBox.setSelected(!checkBox.isSelected());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Assigned after the click listener is set, which works because that listener only reads
        // it on a later tap.
        checkBox = (ImageView) findViewById(R.id.check_box);
        checkBox.setSelected(defaultCheck);
        this.checkBoxListener = checkBoxListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setDismissOnConfirm(boolean isDismissOnConfirm) {
        this.dismissOnConfirm = isDismissOnConfirm;
    }

    public void setTitleText(String text) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setSecConfirmText(String text) {
        secConfirmButton.setText(text);
        secConfirmButton.setVisibility(View.VISIBLE);
    }

    public void setSecConfirmTextColor(int color) {
        secConfirmButton.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        confirmButton.setTextColor(color);
    }

    public void setConfirmTextRes(int id) {
        confirmButton.setText(id);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setCancelTextRes(int id) {
        cancelButton.setText(id);
    }

    public void setMainContent(String content) {

        mainContentView.setText(content);
        // Reads the text back from the view so mainContent matches what is displayed.
        mainContent = mainContentView.getText().toString();
    }

    public void setMainText(CharSequence text) {

        mainContentView.setText(text);
        mainContent = mainContentView.getText().toString();
    }

    public void setMainTextRes(int id) {
        mainContentView.setText(id);
        // The same read-back turns a resource id into its actual string for later countdown ticks.
        mainContent = mainContentView.getText().toString();
    }

    public void setViceContent(String viceContent) {
        setViceVisible(true);
        viceContentView.setText(viceContent);
    }

    public void setViceText(CharSequence text) {
        setViceVisible(true);
        viceContentView.setText(text);
    }

    public void setViceTextRes(int id) {
        setViceVisible(true);
        viceContentView.setText(id);
    }

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler(){
        public NBSRunnableInspect  runnableInspect = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            if(runnableInspect != null){
                runnableInspect.preRunMethod();
            }
            // Confirm timer example: startConfirmCountdown(3) shows 确定(3) at once, then 确定(2) and
            // 确定(1) a second apart; the next tick finds 0 and falls into the restore branch below,
            // so the button stays disabled for about three seconds.
            if (msg.what == MSG_CONFIRM_COUNTDOWN && confirmCountdown > 0) {
                confirmButton.setText("确定(" + confirmCountdown-- + ")");

                countdownHandler.sendEmptyMessageDelayed(MSG_CONFIRM_COUNTDOWN, 1000L);
            } else if (msg.what == MSG_SEC_COUNTDOWN && secCountdown >= 0) {
                // Seconds timer example: startSecCountdown(2) shows the main text with (2秒), then
                // (1秒), then on the third tick dismisses and shows (0秒); the count becomes -1, so
                // a following message, if still queued after detach cleanup, reaches the restore
                // branch.
                if (secCountdown == 0) {
                    StandardDialog.this.dismiss();
                }

                mainContentView.setText(mainContent + "(" + secCountdown-- + "秒)");
                countdownHandler.sendEmptyMessageDelayed(MSG_SEC_COUNTDOWN, 1000L);
            } else {
                // 倒计时结束或其他消息：恢复确定按钮
                try {
                    // The positive color is loaded as a ColorStateList so its pressed and disabled
                    // states carry over; a null result falls back to the plain color, while an
                    // exception in either step leaves the current color and the button is still
                    // re-enabled below.
                    XmlResourceParser xrp = context.getResources().getXml(R.color.color_dialog_positive_text);
                    ColorStateList stateList = ColorStateList.createFromXml(context.getResources(), xrp);
                    if (stateList != null) {
                        confirmButton.setTextColor(stateList);//超时色值
                    } else {
                        confirmButton.setTextColor(context.getResources().getColor(R.color.color_dialog_positive_text));
                    }
                } catch (Exception e1) {
                }
                confirmButton.setEnabled(true);
                confirmButton.setText("确定");
            }
            if(runnableInspect != null){
                runnableInspect.sufRunMethod();
            }
        }
    };

    public void startConfirmCountdown(int countdown) {
        confirmCountdown = countdown;

        // Greys the button with default_text and disables it until the countdown ends.
        confirmButton.setTextColor(context.getResources().getColor(R.color.default_text));
        confirmButton.setEnabled(false);

        // The first message runs at once, so the starting number appears without a one-second
        // wait.
        countdownHandler.sendEmptyMessage(MSG_CONFIRM_COUNTDOWN);
    }

    public void startSecCountdown(int countdown) {
        secCountdown = countdown;

        // Like the confirm timer, the first tick runs at once and overwrites the main text with
        // its seconds suffix.
        countdownHandler.sendEmptyMessage(MSG_SEC_COUNTDOWN);
    }

    public void setViceVisible(boolean visible) {
        if (visible) {
            viceContentView.setVisibility(View.VISIBLE);
        } else {
            viceContentView.setVisibility(View.GONE);
        }
    }

    public void setCustomContent(View view) {
        contentContainer.removeAllViews();
        // The container drops all its current children first, so after this it holds only the
        // given view.
        contentContainer.addView(view);
    }

    /**
     * 设置取消按钮可见性
     *
     * @param visible
     */
    public void setCancelVisible(boolean visible) {
        if (visible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the cancel button's space, so the other buttons do not shift.
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }


    public void setCustomContentLayout(int resId) {
        // Inflating with no parent means layout attributes on the root of resId are not applied
        // when the view is added.
        setCustomContent(View.inflate(getContext(), resId, null));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops both timers once the window is gone, so the handler no longer touches views or
        // reposts itself.
        countdownHandler.removeMessages(MSG_CONFIRM_COUNTDOWN);
        countdownHandler.removeMessages(MSG_SEC_COUNTDOWN);
    }

    public interface OnCheckBoxClickListener {
        void onCheckChanged(View view, boolean isChecked);
    }

}
