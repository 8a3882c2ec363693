/*
 * Shows a short-lived greeting prompt above the soft keyboard and, when tapped, sends a greeting
 * chat message for the user. A PopManager or other caller opens it through showControl;
 * showUpToSendMsg positions it, records the time it was shown for the current user, reports an
 * exposure event and starts a five-second auto-dismiss timer. A tap on the item or its button
 * reports a click event, sends a greeting chosen by getGuideMessagerStr and closes the window.
 * Every dismissal goes through the listener set in the constructor, which cancels the pending
 * timer and then notifies the optional DismissCallBack.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.GuideSendMessage;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

@NBSInstrumented
public class GuideSendMsgPopWindow extends BasePopupWindow implements Handler.Callback, PopManager.PopController {

    /**
     * Optional listener told after every dismissal, whether the user tapped, the timer expired or
     * the controller closed the window; it may stay null.
     */
    private DismissCallBack mDismissCallBack;

    /**
     * Auto-dismiss delay in seconds; it is multiplied by 1000 when posted, so 5 gives a 5000 ms
     * timer.
     */
    private int second = 5;

    /**
     * Bound to the main looper so the auto-dismiss runnable runs on the UI thread; since
     * handleMessage returns false, it is only used for posting that runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    @BindView(R.id.tvCall)
    RoundTextView tvCall;

    @BindView(com.faceunity.R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.itemLayout)
    SharpRelativeLayout itemLayout;


    public GuideSendMsgPopWindow(Context context) {
        super(context);
        // Runs on every dismissal, so timer cleanup and the callback happen in one place.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (handler != null) {
                    // Dropping the pending auto-dismiss runnable keeps an old timer from closing a
                    // window that is shown again later.
                    handler.removeCallbacksAndMessages(null);
                }
                if (mDismissCallBack != null) {
                    mDismissCallBack.onDismiss();
                }
            }
        });
    }

    @Override
    public void showControl(View view) {
        // Entry point for the popup controller; it shows the window at a fixed screen position, so
        // the view only has to be non-null.
        showUpToSendMsg(view);
    }

    @Override
    public void dismissControl() {
        dismiss();
    }

    @Override
    public boolean checkIsShow() {
        return isShowing();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_sendmsg_pop;
    }

    public void setOnDismissCallBack(DismissCallBack pDismissCallBack) {
        this.mDismissCallBack = pDismissCallBack;
    }

    @OnClick({R.id.itemLayout,R.id.tvCall})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Both the whole item and its button send the same greeting; other ids do nothing but
        // still pass through the click tracking.
        switch (view.getId()) {
            case R.id.itemLayout:
            case R.id.tvCall:
                sendQuickFlinkMsg();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means this callback handles no messages, so Handler falls back to its
        // own handling.
        return false;
    }

    public void sendQuickFlinkMsg() {
        // The click event is reported before the message is sent, so it is recorded even if
        // sending fails.
        SensorsUtils.getInstance().reportFloatLayerEvent("Afc003b001", "button:打招呼");
        MessageSendUtils.sendDefaultMessage(mContext, getGuideMessagerStr());
        // The check lets this method be called while the window is hidden without dismissing it
        // again.
        if (isShowing()) {
            dismiss();
        }
    }

    public interface DismissCallBack {
        void onDismiss();
    }

    public void showUpToSendMsg(View anchorView) {
        // With a null anchor nothing happens: the window is not shown, nothing is saved and no
        // timer is started.
        if (anchorView != null) {
            // Shown near the bottom-left of the screen, above the soft keyboard
            showAtLocation(anchorView, Gravity.NO_GRAVITY, DisplayUtils.toAutoSizePixels(30), (DisplayUtils.getRealScreenHeight() - DisplayUtils.toAutoSizePixels(40) - mRootView.getMeasuredHeight() - KeyboardHeightProvider.getKeyboardHeight(mContext)));
            // The key includes the user id, so each account on the device keeps its own last-shown
            // time; commit writes synchronously before the event is reported.
            Preferences.edit().putLong("show_guide_send_msg_time" + UserUtils.getUserId(), System.currentTimeMillis()).commit();
            SensorsUtils.getInstance().reportFloatLayerEvent("Afc003", "一键打招呼浮层显示");
            // Starts the five-second timer; if the window is dismissed first, the dismiss listener
            // removes this runnable.
            handler.postDelayed(new Runnable() {
                public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInspect nbsHandler = this.nbsHandler;
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    dismiss();
                    NBSRunnableInspect nbsHandler1 = this.nbsHandler;
                    if (nbsHandler1 != null) {
                        nbsHandler1.sufRunMethod();
                    }
                }
            }, second * 1000);

        }
    }

    @Override
    public void dismiss() {
        // Guarding on isShowing makes repeat calls from the timer, a tap or the controller
        // harmless, so the dismiss listener and callback fire only once per showing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    // Picks a random greeting from the cached public properties, falling back to a default one
    private String getGuideMessagerStr() {
        // Returned whenever the cache has no usable greeting list.
        String defultString = "你好，主播";
        // Reads the cached public properties; the greeting list is stored as a JSON string under
        // the guide_sendMsg key.
        JsonObjectSerializable jsonObjectSerializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name());
        if (jsonObjectSerializable != null && !StringUtils.isEmpty(jsonObjectSerializable.getString())) {
            try {
                String jsonString = new JSONObject(jsonObjectSerializable.getString()).optString("guide_sendMsg");
                GuideSendMessage guideSendMessage = JSONUtils.fromJson(jsonString, GuideSendMessage.class);
                List<String> messages = guideSendMessage.getData();
                // Picks a uniformly random entry; for a list of three, nextInt(3) returns 0, 1 or
                // 2.
                return messages.get(new Random().nextInt(messages.size()));
            } catch (Exception e) {
                e.printStackTrace();
                return defultString;
            }
        } else {
            return defultString;
        }
    }
}
