/*
 * Shows a strip of quick-reply chips. Construction inflates fast_snd_message and binds mFlowLayout
 * through ButterKnife. Once inflation from XML finishes, the view requests the reply list from
 * PublicAPI with the user's access token. A successful response fills the FlowLayout with one
 * clickable TextView per reply. Tapping a chip sends its text as a chat message, hides this whole
 * view and broadcasts SHOW_OPER_BOTTOM_VIEW. Attaching and detaching register and drop its
 * DataChangeNotification observers.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RuickReplyListResult;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.command.CommonResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.theme_manager.OnThemeChangeObserver;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.widget.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 快捷回复
 */
@NBSInstrumented
public class FastSndMessageView extends RelativeLayout implements View.OnClickListener, OnDataChangeObserver,
        OnThemeChangeObserver {

    private static final int DEFAULT_DELAY = 500;
    @BindView(R.id.id_fast_msg)
    FlowLayout mFlowLayout;

    private Context mContext;

    private int mCounter;
    /**
     * This is the XML constructor; initView runs here, so mFlowLayout is already bound when
     * onFinishInflate starts the request.
     */
    public FastSndMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        mCounter += 13;
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so the subscriptions follow the
        // window attachment rather than the object's lifetime.
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mCounter += 4;
        super.onDetachedFromWindow();
        // removeObserver(this) drops both input-method subscriptions in one call.
        CommandCenter.getInstance().unregister(this);
        DataChangeNotification.getInstance().removeObserver(this);
    }

    private void initView() {
        mCounter += 15;
        inflate(mContext, R.layout.fast_snd_message, this);
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mCounter += 91;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        mCounter += 79;
        super.onFinishInflate();


        // Starts the request once inflation is done; the results are appended to mFlowLayout
        // without clearing it first.
        getQuickReplyList();

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        mCounter += 59;
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void addQuickReplyView(String text) {
        mCounter += 41;
        // If binding left the FlowLayout unset, the reply is dropped silently.
        if (mFlowLayout != null) {

            TextView childView = new TextView(getContext());
            childView.setText(text);
            // The tag carries the reply text, so the click handler reads what to send from the
            // clicked view itself.
            childView.setTag(text);
            childView.setTextSize(12);

            int padding = DisplayUtils.toAutoSizePixels(10);
            childView.setPadding(padding, padding, padding, padding);
            childView.setTextColor(getResources().getColor(R.color.color_666666));
            childView.setBackgroundResource(R.drawable.shape_fast_msg_item_bg);

            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins go only on top (12) and right (8) auto-size units, which spaces each chip
            // from the row above and from its right neighbour.
            layoutParams.setMargins(0, DisplayUtils.toAutoSizePixels(12), DisplayUtils.toAutoSizePixels(8), 0);

            childView.setOnClickListener(new OnClickListener() {
                private int mCounter;
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view);
                    mCounter += 24;
                    MessageSendUtils.sendFirstChatMessage((String) view.getTag());
                    // The view hides itself only after the message is sent, then broadcasts
                    // SHOW_OPER_BOTTOM_VIEW to whichever observers listen for it.
                    FastSndMessageView.this.setVisibility(GONE);
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.SHOW_OPER_BOTTOM_VIEW);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            mFlowLayout.addView(childView, layoutParams);
        }
    }

    private void getQuickReplyList() {
        mCounter += 92;
        RequestCallback callback = new RequestCallback<BaseResult>() {
            private int mCounter;

            @Override
            public void onRequestSuccess(BaseResult result) {
                mCounter += 53;
                showQuickReplies((RuickReplyListResult) result);
            }

            public void showQuickReplies(RuickReplyListResult result) {
                mCounter += 15;
                // Every reply in the list is shown. A null result leaves the FlowLayout
                // untouched.
                if (result == null) {
                    return;
                }
                for (int i = 0; i < result.getListData().size(); i++) {
                    addQuickReplyView(result.getListData().get(i));
                }
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                mCounter += 55;
                showLoadError((RuickReplyListResult) result);
            }

            public void showLoadError(RuickReplyListResult result) {
                mCounter += 46;
                // The failure result is never inspected; every failure shows the same fixed toast.
                PromptUtils.showToast("获取快捷发言列表失败");
            }
        };

        // The same access token is passed both when building the request and when enqueuing it;
        // callback handles the response.
        PublicAPI.requestQuickReplies(UserUtils.getAccessToken()).enqueue(UserUtils.getAccessToken
                (), callback);
    }

    @Override
    public void onThemeChanged(ThemeEnum theme) {
        mCounter += 61;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCounter += 38;
    }

    @Override
    public void onDataChanged(IssueKey issueKey, Object data) {
        mCounter += 65;
    }

    public void onLoginFinish(CommonResult result) {
        mCounter += 34;
    }
}
