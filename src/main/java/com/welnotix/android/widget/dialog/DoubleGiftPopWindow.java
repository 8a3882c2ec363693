/*
 * Shows a small popup above an anchor view that lets the user send a return gift, optionally
 * closing itself after a ten-second countdown. showUpToGiftView starts a Timer whose background
 * ticks lower the shared second counter and post a message to a main-looper Handler, and
 * handleMessage redraws the countdown and dismisses at zero. Clicking the popup sends the gift
 * request and closes it at once; only on success is a private chat message built from cached room
 * and user data and passed to LiveMessageParseUtils. The dismiss listener set in the constructor
 * stops the timer, clears queued handler work and then calls any DismissCallBack.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.NewUserTipMessage;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.LiveMessageParseUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@NBSInstrumented
public class DoubleGiftPopWindow extends BasePopupWindow implements Handler.Callback, PopManager.PopController {
    @BindView(R.id.itemlayout)
    RelativeLayout itemlayout;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.ivGiftTask)
    SVGAImageView ivGiftTask;
    @BindView(R.id.tv_countdown)
    TextView tvCountDown;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_send)
    RoundTextView tvSend;

    /**
     * Created anew on each countdown show; cancelled only by the dismiss listener.
     */
    private Timer timer;
    private TimerTask task;
    private boolean needCount;
    /**
     * Counts down from 10 and is written from the Timer thread but read on the main thread in
     * handleMessage.
     */
    private volatile int second = 10;
    private final int COUNTDOWN_TIME = 1;
    private Handler handler;
    private DismissCallBack mDismissCallBack;

    public DoubleGiftPopWindow(Context context) {
        super(context);
        // The listener runs on every dismissal, whether by countdown, click or the delayed task,
        // so timer, queued messages and the callback are handled in one place.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (timer != null) {
                    timer.cancel();
                }
                if (handler != null){
                    handler.removeCallbacksAndMessages(null);
                }
                if (mDismissCallBack != null){
                    mDismissCallBack.onDismiss();
                }
            }
        });
        // tvCountDown is dereferenced here, so the bound views must already be set when the base
        // constructor returns.
        tvCountDown.setText(String.format(context.getResources().getString(R.string.doubletip_format_second), second));
        // Bound to the main looper so that Timer ticks, which run on a background thread, touch
        // views only on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void setNeedCount(boolean needCount) {
        this.needCount = needCount;
    }

    @Override
    public void showControl(View v) {
        showUpToGiftView(v);
    }

    @Override
    public void dismissControl() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // ivGiftTask is null-checked because unbinding clears the bound view fields.
        if (ivGiftTask != null) {
            ivGiftTask.e();
            ivGiftTask.clearAnimation();
        }
    }

    @Override
    public boolean checkIsShow() {
        return isShowing();
    }

    public void setOnDismissCallBack(DismissCallBack mDismissCallBack){
        this.mDismissCallBack = mDismissCallBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_double_pop;
    }

    public void showUpToGiftView(View anchorView) {
        // Returns early so a second call while visible cannot start a second timer.
        if (isShowing()) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        if (needCount) {
            second = 10;
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    second -= 1;
                    handler.sendEmptyMessage(COUNTDOWN_TIME);
                }
            };
            // The first tick comes one second after showing, so the text reads 9 after 1 s and
            // reaches 0, closing the popup, after 10 s.
            timer.schedule(task, 1000, 1000);
        }
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // x puts the point 90% across the popup over the anchor's centre: anchor left 600, width
        // 100, popup width 400 gives 600 - 360 + 50 = 290, and 290 + 360 = 650 is the centre. y
        // puts the popup's bottom 40 auto-sized pixels above the screen bottom, raised further by
        // the current keyboard height.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, (int) (location[0] - mRootView.getMeasuredWidth() * 0.9f + anchorView.getMeasuredWidth() / 2),
                DisplayUtils.getRealScreenHeight() - DisplayUtils.toAutoSizePixels(40) - mRootView.getMeasuredHeight() - KeyboardHeightProvider.getKeyboardHeight(mContext));
        SensorsUtils.getInstance().reportSmallProgramPopUpWithId("领取新用户红包后回赠浮层显示", "Afc001");
    }

    @OnClick({R.id.tv_send, R.id.itemlayout})
    public void onClick(View v) {
        switch (v.getId()) {
            // The item layout and the send button both trigger the same action.
            case R.id.itemlayout:
                sendAction();
                break;
            case R.id.tv_send:
                sendAction();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false still lets the Handler run its own handleMessage; the countdown closes
        // the popup once second reaches 0.
        if (msg.what == COUNTDOWN_TIME) {
            tvCountDown.setText(String.format(mContext.getResources().getString(R.string.doubletip_format_second), second));
            if (second <= 0) {
                dismiss();
            }
        }
        return false;
    }

    public void sendAction() {
        SensorsUtils.getInstance().reportSmallProgramPopUpWithId("button:浮层回赠", "Afc001b001");
        // The popup closes straight after the request is queued rather than waiting for it; a
        // failure is silently ignored and no chat message is added.
        RequestUtils.sendGiftRequest(LiveCommonData.getReturnGiftInfo(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                sendPrivateMsg();
                DataChangeNotification.getInstance().notifyChanged(IssueKey.SEND_GIFT_COMPLETED);
            }

            @Override
            public void onRequestFailure(BaseResult result) {
            }
        });
        dismiss();
    }

    /**
     * The room star is the sender and the current user the recipient, with private and privateSave
     * both set; without a RoomStarResult nothing is sent.
     */
    private void sendPrivateMsg() {
        RoomStarResult result1 = LiveCommonData.getRoomStarResult();

        if (result1 == null) {
            return;
        }
        com.welnotix.android.cloudapi.data.Message.ReceiveModel model = new com.welnotix.android.cloudapi.data.Message.ReceiveModel();
        model.setLevel(LevelUtils.getLevelInfo(result1.getData().getUser().getFinance()).getLevel());

        From from = new From();
        from.setNickName(result1.getData().getUser().getNickName());
        from.setId(result1.getData().getUser().getId());
        from.setVipType(result1.getData().getUser().getVipType());
        from.setCuteNum(result1.getData().getUser().getCuteNum());
        model.setFrom(from);

        To to = new To();
        to.setNickName(mContext.getString(com.faceunity.R.string.you));
        // A logged-out viewer gets id 0 and no cute number or level.
        if (UserUtils.isLoggedIn()) {
            to.setId(UserUtils.getUserInfoResult().getData_2().getId());
            to.setCuteNum(UserUtils.getUserInfoResult().getData_2().getCuteNum());
            to.setLevel(LevelUtils.getLevelInfo(UserUtils.getUserInfoResult().getData_2().getFinance()).getLevel());
        } else {
            to.setId(0);
        }
        to.setPrivate(true);
        to.setPrivateSave(true);
        model.setTo(to);
        model.setContent(getChatMessagerStr());
        model.setRoomId(result1.getData().getUser().getStar().getRoomId());
        // A failure to serialise or parse is only printed, so the message is dropped without
        // affecting the gift.
        try {
            LiveMessageParseUtils.parseMessage(new JSONObject(JSONUtils.toJson(model)));
        } catch (Exception $e) {
            $e.printStackTrace();
        }
    }

    /**
     * Chooses one line at random from the new_user_tip_message list in the cached public
     * properties, for example index 2 of 5 entries. An empty list, missing key or bad JSON raises
     * an exception that is caught, and the fixed fallback text is returned.
     */
    private String getChatMessagerStr() {
        JsonObjectSerializable jsonObjectSerializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name());
        if (jsonObjectSerializable != null && !StringUtils.isEmpty(jsonObjectSerializable.getString())) {
            try {
                JSONObject jsonObject = new JSONObject(jsonObjectSerializable.getString());
                String rule = jsonObject.optString("new_user_tip_message");
                NewUserTipMessage newUserTipMessage = JSONUtils.fromJson(rule, NewUserTipMessage.class);
                List<String> messageList = newUserTipMessage.getData();
                Random random = new Random();
                int index = random.nextInt(messageList.size());
                return messageList.get(index);
            } catch (Exception $e) {
                $e.printStackTrace();
            }
        }
        return "谢谢你的礼物~";

    }

    /**
     * INVISIBLE rather than GONE keeps the space the countdown text takes in the layout.
     */
    public void hideCountDownTextView() {
        tvCountDown.setText("");
        tvCountDown.setVisibility(View.INVISIBLE);
    }

    public void hideSendBtnView() {
        tvSend.setVisibility(View.GONE);
    }

    public void setHintText(String hint) {
        tvHint.setText(hint);
    }

    /**
     * Replaces the static gift image with the animated view and loads the bundled SVGA asset,
     * playing it with a loop count of 0 once parsed; a parse error leaves the animated view
     * visible but empty.
     */
    public void showTaskImageHint() {
        ivGift.setVisibility(View.GONE);
        ivGiftTask.setVisibility(View.VISIBLE);
        SVGAParser.b.b().a("svga/user_Task.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                ivGiftTask.setImageDrawable(drawable);
                ivGiftTask.setLoops(0);
                ivGiftTask.b();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Closes the popup after 5000 ms, then clears every pending callback and message on the
     * handler, including countdown ticks.
     */
    public void setTaskDissmissListener(){
        if (handler != null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    if (handler != null){
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }, 5000);
        }
    }

    public interface DismissCallBack {
        void onDismiss();
    }
}
