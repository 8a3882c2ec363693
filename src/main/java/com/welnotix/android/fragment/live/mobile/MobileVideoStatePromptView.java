/*
 * A full-screen overlay for the mobile live video that shows either a bouncing loading image or a
 * room-closed prompt. onFinishInflate binds the two layouts, builds the bounce animator and
 * immediately shows loading. showClosedPrompt swaps to the closed layout, filled from
 * LiveCommonData's room data, and hideView hides everything. All three share loadingAnimator,
 * which stopAnimation releases. In landscape the view measures itself at full screen size.
 */
package com.welnotix.android.fragment.live.mobile;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.DisplayUtils;

import java.text.SimpleDateFormat;

public class MobileVideoStatePromptView extends FrameLayout {

    private RelativeLayout loadingLayout;
    private ImageView loadingGifView;
    private ValueAnimator loadingAnimator;
    private RelativeLayout closeLayout;

    public MobileVideoStatePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Child views can be found only after inflation finishes, so binding and the first
        // showLoading happen here rather than in the constructor.
        super.onFinishInflate();
        loadingLayout = (RelativeLayout) this.findViewById(R.id.layout_mobile_loading);
        closeLayout = (RelativeLayout) this.findViewById(R.id.layout_video_room_close);
        initLoadingView();
        showLoading();
    }

    private void initLoadingView() {
        loadingGifView = (ImageView) this.findViewById(R.id.id_mobile_loading_gifview);
        loadingGifView.setImageResource(R.drawable.plane_bump_indicator);
        loadingGifView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Keyframes run 0, 6 auto-size pixels, 0 over 700 ms and repeat forever. The image moves
        // down by up to 6 pixels around the middle of each cycle, at 350 ms, then returns.
        loadingAnimator = ValueAnimator.ofFloat(0, DisplayUtils.toAutoSizePixels(6), 0);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                loadingGifView.setTranslationY(((Float) animation.getAnimatedValue()).floatValue());
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void stopAnimation() {
        if (loadingAnimator != null) {
            // Listeners are removed before cancelling and the field is set to null, so any later
            // showClosedPrompt returns early.
            loadingAnimator.removeAllUpdateListeners();
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        closeLayout.setVisibility(INVISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        loadingAnimator.start();
    }

    public void hideView() {
        // A view that is already invisible is already hidden, so a second call does nothing.
        if (getVisibility() == INVISIBLE) {
            return;
        }
        loadingLayout.setVisibility(INVISIBLE);
        closeLayout.setVisibility(INVISIBLE);
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        // Clears the background to transparent along with hiding both layouts.
        setBackgroundResource(com.faceunity.R.drawable.transparent);
        setVisibility(INVISIBLE);
    }

    public void showClosedPrompt(boolean isGameRoom) {
        // Returns without change if the layouts were not bound by inflation or the animator was
        // released by stopAnimation.
        if(closeLayout==null||loadingLayout==null||loadingAnimator==null){
            return;
        }
        setVisibility(VISIBLE);
        closeLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(INVISIBLE);
        loadingAnimator.cancel();

        RoomStarResult.Room room = LiveCommonData.getRoomStarResult().getData().getRoom();
        String message = room.getMessage();

        // Message area priority: a GM room shows its fixed tip, an empty room message hides the
        // area, and otherwise the room message is shown.
        if (LiveCommonData.isGmRoom()) {
            findViewById(R.id.id_room_message_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.id_room_message)).setText(R.string.gm_room_tip);
        }
        else if (TextUtils.isEmpty(message)) {
            findViewById(R.id.id_room_message_layout).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.id_room_message_layout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.id_room_message)).setText(message);
        }

        // GM rooms hide the last-live line; other rooms show the room's leave message time in the
        // pattern yyyy-MM-dd HH:mm:ss after a fixed label.
        if (LiveCommonData.isGmRoom()) {
            ((TextView) findViewById(R.id.id_room_date_text)).setVisibility(View.GONE);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = sdf.format(room.getLeaveMessageTime());
            ((TextView) findViewById(R.id.id_room_date_text)).setText("上次直播时间："+date);
        }

        ((TextView) findViewById(R.id.id_load_prompt)).setText(isGameRoom ?
                R.string.room_not_play : R.string.live_is_closed);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int orientation = getResources().getConfiguration().orientation;

        // In landscape the parent's measure specs are ignored and the view measures exactly the
        // screen width and height; in portrait the parent's constraints are kept.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(DisplayUtils.getScreenHeight(), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
