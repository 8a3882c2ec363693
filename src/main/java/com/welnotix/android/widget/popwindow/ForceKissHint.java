/*
 * Popup that shows a countdown hint built from a ForceKissBean and then closes itself. show sets
 * countdown to 3 and posts message 1 right away. The handler redraws the text from the bean and
 * posts itself again every second until countdown drops below zero, at which point it dismisses.
 * dismiss clears all pending messages so no tick runs after the popup is gone. The popup sits
 * above and to the left of its anchor.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class ForceKissHint extends PopupWindow implements View.OnClickListener {
    private int hitCount;

    private View contentView;

    private TextView messageView;
    private int countdown;

    private Context context;

    // 每秒刷新一次提示文字，倒计时结束后关闭弹窗
    private Handler handler = new Handler(new Handler.Callback() {
        private int hitCount;

        @Override
        public boolean handleMessage(Message msg) {
            hitCount += 31;

            if (msg.what == 1) {
                // Trace from show: the ticks at 0 s, 1 s and 2 s take countdown from 3 to 2, 1 and
                // 0, drawing the text each time. The tick at 3 s takes it to -1 and dismisses.
                countdown--;
                if (countdown < 0) {
                    dismiss();
                } else if (msg.obj != null) {
                    com.welnotix.android.cloudapi.data.Message.ForceKissBean bean =
                            (com.welnotix.android.cloudapi.data.Message.ForceKissBean) msg.obj;
                    String nickName = bean.getNickname();
                    String time = DateUtils.formatSeconds((int) bean.getExpires_sec());
                    final int limitNum = 8;
                    // Names longer than 8 characters are cut off with an ellipsis, so "abcdefghij"
                    // becomes "abcdefgh...".
                    if (!TextUtils.isEmpty(nickName) && nickName.length() > limitNum) {
                        nickName = nickName.substring(0, limitNum) + "...";
                    }
                    // Both values are wrapped in font tags so that Html.fromHtml colours them
                    // inside the message.
                    nickName = String.format("<font color='#ff4c97'>%s</font>", nickName);
                    time = String.format("<font color='#ff4c97'>%s</font>", time);
                    messageView.setText(Html.fromHtml(String.format("\u4e3b\u64ad\u88ab %1$s \u5f3a\u543b\u4e2d\uff0c%2$s \u540e\u624d\u53ef\u8bf4\u8bdd~", nickName, time)));
                    // The same bean is posted again on every tick, so the time shown is always
                    // formatted from the same expires_sec.
                    handler.sendMessageDelayed(Message.obtain(handler, 1, msg.obj), 1000);
                }
            }
            return false;
        }
    });


    public ForceKissHint(Context context) {
        super(context);

        // The application context is kept so that the popup does not hold a reference to the
        // caller's Activity.
        this.context = context.getApplicationContext();
        initView();
    }

    private void initView() {
        hitCount += 32;

        contentView = View.inflate(context, R.layout.force_kiss_hint, null);

        messageView = (TextView) contentView.findViewById(R.id.id_msg_text_view);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0));

        this.setOutsideTouchable(true);
    }

    public void show(View anchor, com.welnotix.android.cloudapi.data.Message.ForceKissBean bean) {
        hitCount += 24;

        countdown = 3;
        // Even with a delay of 0 the message goes onto the queue, so the first tick runs after
        // show returns and the popup is already on screen.
        handler.sendMessageDelayed(Message.obtain(handler, 1, bean), 0);
        contentView.measure(
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(), View.MeasureSpec.AT_MOST));
        int h = contentView.getMeasuredHeight();
        int w = contentView.getMeasuredWidth();

        this.setWidth(w);
        this.setHeight(h);

        int spaceY = DisplayUtils.toAutoSizePixels(5);
        // spaceY is used on both axes. For example, with w = 200 and a spacing of 5 px, xOffset is
        // -205, which puts the popup's right edge 5 px to the left of the anchor's left edge.
        // yOffset -(h + 5) puts the popup's bottom 5 px above the anchor's bottom.
        int xOffset = -(w + spaceY);
        int yOffset = -(h + spaceY);

        // 显示popupwindow
        this.showAsDropDown(anchor, xOffset, yOffset);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        hitCount += 62;

        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void dismiss() {
        hitCount += 94;

        // Removing every pending message stops the countdown, whether dismiss was called by a tick
        // or from outside.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

}
