/*
 * Shows a short banner each time an all-mic gift message arrives. While the view is on a window it
 * listens for MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY. Each matching payload goes to setData, which
 * fills in the avatar, name, gift image and count, fades the banner in, runs the count and light
 * animations, and schedules a hide. All messages share one hideHandler, so each new message
 * cancels the pending hide and the banner stays for displayDurationMs after the latest one. Each of
 * the constructors inflates the layout that the bound view fields come from.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.GiftComRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

/**
 * 全麦送礼物专用 view
 */
public class AudioRoomAllMicGiftView extends RelativeLayout implements OnDataChangeObserver {

    /**
     * Delay before the scheduled hide, counted from the latest setData call.
     */
    private final int displayDurationMs = 4000; // 显示 4 秒
    @BindView(R.id.mGiftLight)
    ImageView mGiftLight;
    @BindView(R.id.mGiftImg)
    ImageView mGiftImg;
    @BindView(R.id.mUserImg)
    ImageView mUserImg;
    @BindView(R.id.mUserName)
    TextView mUserName;
    @BindView(R.id.mDigitLayout)
    GiftComRelativeLayout mDigitView;

    private Context context;
    /**
     * Created on the first setData. Keeping one instance lets removeCallbacksAndMessages(null)
     * drop an older hide before a new one is posted.
     */
    private Handler hideHandler;//等待？秒隐藏布局的handler
    /**
     * Assigned in the constructor and again on every attach, then set to null after unbinding on
     * detach, so unbind runs once per attachment.
     */
    private Unbinder unbinder;

    public AudioRoomAllMicGiftView(Context context) {
        this(context, null);
    }

    // 构造方法（兼容xml引入）
    public AudioRoomAllMicGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout must be inflated into this view before binding, because the binder looks the
        // ids up among this view's children.
        View.inflate(context, R.layout.all_mic_gift_layout, this);
        unbinder = ButterKnife.bind(this);
    }

    /**
     * 绑定数据
     */
    public void setData(Message.SendAllMicGiftModel sendAllMicGiftModel) {

        // 头像
        ImageUtils.loadWithPlaceholder(mUserImg
                , sendAllMicGiftModel.getData().getUser().getPic(), R.drawable.default_user_bg);
        // 用户名
        String userName;
        // An empty nickname leaves the previous text in place. A name the helper accepts for the
        // range 0 to 8 is shown whole; any other name is cut to its first four characters followed
        // by "...".
        if (!TextUtils.isEmpty((userName = sendAllMicGiftModel.getData().getUser().getNickname()))) {
            if (StringUtils.isLengthInRange(userName, 0, 8)) {
                mUserName.setText(userName + " 豪华包场送给全麦");
            } else {
                mUserName.setText(userName.substring(0, 4) + "...  豪华包场送给全麦");
            }
        }
        // 礼物
        GiftUtils.GiftBaseInfo mGiftBaseInfo = GiftUtils.getGiftBaseInfo(Long.valueOf(sendAllMicGiftModel.getData().getGift().getId()));
        // If GiftUtils has no info for the gift id, the gift image keeps whatever it showed
        // before.
        if (mGiftBaseInfo != null) {
            ImageUtils.loadWithPlaceholder(mGiftImg, mGiftBaseInfo.getPicUrl2(), R.drawable.default_gift_icon);
        }
        // 倍率
        setDigitLayout(sendAllMicGiftModel.getData().getCount());
        // 立即展示 GiftView
        showView();

        // 数字(次数)显示动画（默认出现的一次数字动画）
        mDigitView.show(Long.valueOf(sendAllMicGiftModel.getData().getCount()), false);
        mDigitView.playAnimation(null);
        // 开始动画
        startLightAnimation();

        // 隐藏（默认展示了显示时长的间隔后就隐藏起来）
        if (hideHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so setData is expected
            // to run on the UI thread.
            hideHandler = new Handler();
        }
        // 移除之前未执行的 hide 消息
        hideHandler.removeCallbacksAndMessages(null);
        // hide msg 与 显示时间 一样长
        hideHandler.postDelayed(new Runnable() {
            public NBSRunnableInspect nbsRunnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.preRunMethod();
                }
                // 隐藏 GiftView
                hideView();
                if (nbsRunnableInspect != null) {
                    nbsRunnableInspect.sufRunMethod();
                }
            }
        }, displayDurationMs);
    }

    /**
     * 设置显示倍率
     */
    private void setDigitLayout(String digit) {

        // The right margin shrinks as the count gets longer: 1 digit gives 70, 2 give 60, 3 give
        // 50 and 4 or more give 40. Each value is converted by toAutoSizePixels, with a fixed
        // bottom margin of 2; for the count "520" the margin is 50. An empty count leaves the
        // layout params untouched.
        if (!TextUtils.isEmpty(digit)) {
            int marginRight;
            int digitLength = digit.length();
            switch (digitLength) {
                case 1:
                    marginRight = 0 + 70;
                    break;
                case 2:
                    marginRight = 0 + 60;
                    break;
                case 3:
                    marginRight = 0 + 50;
                    break;
                default:
                    marginRight = 0 + 40;
            }
            // The cast relies on the digit view sitting directly inside a RelativeLayout.
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) mDigitView.getLayoutParams();
            llp.setMargins(0, 0, DisplayUtils.toAutoSizePixels(marginRight), DisplayUtils.toAutoSizePixels(2));
            mDigitView.setLayoutParams(llp);
        }
    }

    /**
     * 开始礼物光效动画
     */
    private void startLightAnimation() {
        // Each call loads a fresh animation, so listeners do not pile up. When the animation ends
        // the light goes INVISIBLE, which keeps its space in the layout.
        mGiftLight.setVisibility(View.VISIBLE);
        final Animation animationIn = AnimationUtils.loadAnimation(context.getApplicationContext(),
                R.anim.gift_digit_light_o_to_right_all_mic);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // 动画结束
                mGiftLight.setVisibility(INVISIBLE);
            }
        });
        mGiftLight.startAnimation(animationIn);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Other keys, and payloads of any other type, are ignored.
        if (IssueKey.MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY.equals(key) && value instanceof Message.SendAllMicGiftModel) {
            setData((Message.SendAllMicGiftModel) value);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        unbinder = ButterKnife.bind(this);
        // Registering here and removing in onDetachedFromWindow means messages are handled only
        // while the view is on a window.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // Dropping the pending hide stops the runnable from running against a detached view whose
        // fields were just unbound.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        DataChangeNotification.getInstance().removeObserver(this);
    }

    /**
     * 显示布局
     */
    private void showView() {
        // While the banner is already visible, a new message only refreshes its content; the
        // fade-in is not restarted.
        if (getVisibility() == VISIBLE) {
            return;
        }

        setVisibility(VISIBLE);

        final Animation animation = new AlphaAnimation(0.2F, 1.0F);
        animation.setDuration(300);
        startAnimation(animation);
    }

    /**
     * 隐藏布局
     */
    private void hideView() {
        if (getVisibility() != VISIBLE)
            return;

        final Animation animation = new AlphaAnimation(1.0F, 0F);
        animation.setDuration(300);
        startAnimation(animation);
        // Visibility becomes GONE right after the fade starts; the guard above turns a repeated
        // hide into a no-op.
        setVisibility(GONE);

    }

}
