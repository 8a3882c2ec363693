/*
 * Shows a full-screen dialog with two sign-in reward gifts over a spinning background, then flies
 * copies of the gift icons toward a point elsewhere on screen before closing. showGiftResult opens
 * the dialog, broadcasts a request for that point's coordinates, binds both gifts and starts the
 * pop-in and endless rotation. The coordinates arrive through onDataChanged and are kept in
 * giftLocation until a click on the confirm view stops the rotation and runs playFlyAnimation,
 * whose final stage dismisses the dialog. Showing and dismissing toggle the live-room dialog
 * suppression flag, and dismissal also unregisters the observer, asks for a task-list refresh and
 * fires the optional DismissCallBack.
 */
package com.welnotix.android.widget.sign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.SignGiftResult;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.AnimationUtils;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ImageUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioImageView;

/**
 * 签到礼物弹窗
 *
 */
public class SignGiftDialog extends BaseDialog implements View.OnClickListener, OnDataChangeObserver {

    private RoundRelativeLayout giftLayout;
    private LinearLayout dailyGiftLayout;
    private FixedAspectRatioImageView backgroundImage;
    private ImageView giftPicL,giftPicR;
    private TextView giftNameL,giftNameR;
    /**
     * Kept so the rotation end listener can check for a live Activity before refreshing user info.
     */
    private Context context;

    private RoundTextView doubleIconL, doubleIconR;

    /**
     * Assigned only in startRotateAnimation, and onClick cancels it, so the click must come after
     * showGiftResult has run.
     */
    private RotateAnimation rotateAnimation;

    /**
     * Invoked last in the dismiss listener, after suppression is cleared and the observer is
     * removed.
     */
    public interface DismissCallBack{
        void onDismissed();
    }

    /**
     * Target point as {x, y} in screen pixels, delivered with ISSUE_SET_GIFT_VIEW_LOCATION; while
     * it is still null, playFlyAnimation dismisses without any flight.
     */
    private int[] giftLocation;
    /**
     * Flying copies of the two gift images; bindGiftItem loads them hidden and playFlyAnimation
     * makes them visible.
     */
    ImageView animationL,animationR;

    private DismissCallBack dismissCallBack;

    public void setDismissCallBack(DismissCallBack dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
    }

    public SignGiftDialog(Context context) {
        super(context, R.layout.sign_daily_gift_dialog, -1, -1);
        this.context = context;
        findViewById(R.id.Atc034b001).setOnClickListener(this);
        giftLayout = (RoundRelativeLayout) findViewById(R.id.sign_gift_layout);
        dailyGiftLayout = (LinearLayout) findViewById(R.id.sign_daily_gift_layout);
        backgroundImage = (FixedAspectRatioImageView) findViewById(R.id.sign_gift_dialog_bg);
        giftPicL = (ImageView)findViewById(R.id.sign_daily_gift_pic_l);
        giftPicR = (ImageView)findViewById(R.id.sign_daily_gift_pic_r);
        giftNameL = (TextView)findViewById(R.id.sign_daily_gift_name_l);
        giftNameR = (TextView)findViewById(R.id.sign_daily_gift_name_r);
        animationL = (ImageView)findViewById(R.id.sign_gift_animation_l);
        animationR = (ImageView)findViewById(R.id.sign_gift_animation_r);

        doubleIconL = (RoundTextView) findViewById(R.id.tvDouble1);
        doubleIconR = (RoundTextView) findViewById(R.id.tvDouble2);


        // Listens from construction until dismissal, where the dismiss listener removes this
        // observer again.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION, this);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_REFREASH_USER_TASK_LIST);
                // Clears the same suppression flag (key 1) that the show listener sets, so other
                // live-room dialogs are held back only while this one is visible.
                LiveRoomDialogUtils.setSuppressed(1, false);
                DataChangeNotification.getInstance().removeObserver(SignGiftDialog.this);
                if (dismissCallBack != null){
                    dismissCallBack.onDismissed();
                }
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LiveRoomDialogUtils.setSuppressed(1, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Atc034b001){
            // Cancelling also ends the infinite rotation, which fires its onAnimationEnd and the
            // user-info refresh; the background is then detached and hidden so only the gifts
            // move.
            rotateAnimation.cancel();
            backgroundImage.setAnimation(null);
            backgroundImage.setVisibility(View.GONE);
            playFlyAnimation();
        }
    }

    public void showGiftResult(SignGiftResult result){
        // The dialog is shown before the location request is broadcast; whatever answers it
        // reaches onDataChanged and fills giftLocation for the later flight.
        show();
        /**
         * 去获取gift的位置
         */
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION);

        // Requires at least two entries in the gift list: index 0 binds the left slot and index 1
        // the right; any further entries are ignored.
        SignGiftResult.GiftItem giftItem1 = result.getGiftList().get(0);
        bindGiftItem(giftPicL, giftNameL,animationL,giftItem1);
        SignGiftResult.GiftItem giftItem2 = result.getGiftList().get(1);
        bindGiftItem(giftPicR, giftNameR,animationR,giftItem2);
        updateDoubleIcons();
        startRotateAnimation();
    }

    /**
     * Shows or hides both double badges together from the global LiveCommonData flag, so both
     * slots always agree.
     */
    public void updateDoubleIcons() {
        if (LiveCommonData.isSignGiftDouble()) {
            doubleIconL.setVisibility(View.VISIBLE);
            doubleIconR.setVisibility(View.VISIBLE);
        } else {
            doubleIconL.setVisibility(View.GONE);
            doubleIconR.setVisibility(View.GONE);
        }
    }


    /**
     * A positive gift id wins; otherwise the car id is used, narrowed to int. Example: giftId 0
     * and carId 12 look up (type, 12). If SignUtils finds nothing, the views keep their layout
     * defaults.
     */
    private void bindGiftItem(ImageView img, TextView text,ImageView animation, SignGiftResult.GiftItem sign) {
        int giftid = 0;
        if (sign.getGiftId() > 0) {
            giftid = (int) sign.getGiftId();
        } else {
            giftid = (int) sign.getCarId();
        }
        SignUtils.SignGiftItem item = SignUtils.findGiftItem(sign.getType(), giftid);
        if (null != item) {
            ImageUtils.loadWithPlaceholder(img, item.image, R.drawable.default_gift_icon);
            ImageUtils.loadWithPlaceholder(animation, item.image, R.drawable.default_gift_icon);
            // The label reads the item name, " x", then the value string, e.g. "name x3".
            text.setText(item.name + " x" + sign.getValueStr());
            animation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Other keys are ignored; the value is expected to be an int[] of at least two elements,
        // since playFlyAnimation reads [0] and [1].
        if (key.equals(IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION)){
            giftLocation = (int[]) value;
        }
    }

    private void startRotateAnimation(){
        // The gift panel pops in from half size to full over 300 ms while the background starts
        // rotating.
        ScaleAnimation animation = AnimationUtils.createScaleAnimation(0.5f,1.0f,0.5f,1.0f,300);
        giftLayout.setVisibility(View.VISIBLE);
        giftLayout.startAnimation(animation);
        // One full turn about the view's own centre every 6000 ms at constant speed.
        rotateAnimation = AnimationUtils.createRotateAnimation(
                0.0f,
                360.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f, 6000, true, new LinearInterpolator());
        // Repeating forever means onAnimationEnd fires only when onClick cancels it, so the
        // refresh below follows the click.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        // Attached with setAnimation and started explicitly below rather than through
        // startAnimation.
        backgroundImage.setAnimation(rotateAnimation);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Refresh only when the context is an Activity that is not finishing.
                if (context != null && context instanceof Activity &&
                        !((Activity) context).isFinishing()) {
                    RequestUtils.refreshUserInfoFlags(context, false, false, false, false, false, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.start();
    }

    /**
     * Two stages per gift: each copy fans out and grows, pauses 300 ms, then shrinks toward
     * giftLocation; the left copy's second stage ends the dialog.
     */
    private void playFlyAnimation(){
        if(giftLocation == null){//如果没有获取到礼物坐标
            // No target point known, so the dialog closes right away.
            dismiss();
            return;
        }
        // The gift panel shrinks from full to half size over 500 ms; the row of gifts hides at its
        // start and the whole panel at its end, leaving only the flying copies.
        ScaleAnimation animation = AnimationUtils.createScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, 500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dailyGiftLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        giftLayout.startAnimation(animation);


        // Pixel distances scaled by DisplayUtils for the screen: 130 up, 50 further outward, 25
        // initial side offset and an 18 X correction at the target.
        int defaultY = DisplayUtils.toAutoSizePixels(130);
        int defaultOffest = DisplayUtils.toAutoSizePixels(50);
        int defalutXoffset = DisplayUtils.toAutoSizePixels(25);
        int defalutXMiddleOffset = DisplayUtils.toAutoSizePixels(18);

        // The target offset is giftLocation minus the screen centre, so the flying copies are
        // treated as starting at the middle of the screen.
        int[] screenXY = {DisplayUtils.getScreenWidth()/2,DisplayUtils.getScreenHeight()/2};
        animationL.setVisibility(View.VISIBLE);
        // At the unscaled values the left copy starts at (-25, 0) and ends its first stage at
        // (-75, -130); the right mirrors this from (25, 0) to (75, -130).
        int[] beginXYL = new int[]{0-defalutXoffset, 0};
        int endX = beginXYL[0] - defaultOffest;
        int endY = beginXYL[1] - defaultY;

        // Second left stage: shrinks from 1.5 to 0.2 over 700 ms while moving from the first
        // stage's end point to the target plus the 18 X correction.
        final AnimationSet setL = AnimationUtils.createAnimationSet(true, AnimationUtils.createScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f, 700),
                AnimationUtils.createTranslateAnimation(endX,giftLocation[0] - screenXY[0] + defalutXMiddleOffset, endY, giftLocation[1] - screenXY[1], 700, true));
        setL.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the left copy's second stage dismisses; the right runs the same 700 ms and
                // is started at the same moment, so both finish together.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // First left stage: grows to 1.5 in 500 ms while moving out over 700 ms; fillAfter holds
        // the end position and scale, so the 300 ms pause and the second stage start without a
        // jump.
        AnimationSet setL2 = AnimationUtils.createAnimationSet(true, AnimationUtils.createScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 500),
                AnimationUtils.createTranslateAnimation(beginXYL[0] ,endX, beginXYL[1], endY, 700, true));
        setL2.setFillAfter(true);
        setL2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationL.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationL.startAnimation(setL);
                    }
                },300);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationR.setVisibility(View.VISIBLE);

        int[] beginXYR = new int[]{defalutXoffset, 0};
        int endXR = beginXYR[0] + defaultOffest;
        int endYR = beginXYR[1] - defaultY;
        // Mirrors setL for the right copy and has no listener, relying on setL to close the
        // dialog.
        final AnimationSet setR = AnimationUtils.createAnimationSet(true, AnimationUtils.createScaleAnimation(1.5f, 0.2f, 1.5f, 0.2f, 700),
                AnimationUtils.createTranslateAnimation(endXR, giftLocation[0] - screenXY[0] + defalutXMiddleOffset, endYR, giftLocation[1] - screenXY[1], 700, true));


        AnimationSet setR2 = AnimationUtils.createAnimationSet(true, AnimationUtils.createScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, 500),
                AnimationUtils.createTranslateAnimation(beginXYR[0] ,endXR, beginXYR[1], endYR, 700, true));
        setR2.setFillAfter(true);
        setR2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationR.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationR.startAnimation(setR);
                    }
                },300);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both first stages start together, so the two copies fan out symmetrically.
        animationL.startAnimation(setL2);
        animationR.startAnimation(setR2);
    }
}
