/*
 * Runs a combo-send overlay for gifts: a looping button animation, a fireworks layer, a ×N
 * counter, a countdown and a level badge that changes with the count. show() sets the count to 1
 * and starts the animations and the countdown. Every send, whether a short tap or a held repeat,
 * goes through sendGift(), which starts the countdown again, invokes the send callback, raises the
 * count and plays the badge pulse. When the countdown finishes, hide() clears the visuals and
 * invokes the dismiss callback. The handler, the touch listener and the fireworks listener share
 * the longPressTriggered and giftSent flags, all on the main thread.
 */
package com.elvedor.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.elvedor.android.view.GiftBatterCountView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class GiftBatterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Combo count shown as ×N. show() sets it to 1 and each sendGift() adds one, and it also picks
     * the badge tier in getGiftLevelContentImageDrawable().
     */
    private var batterCount: Int = 0
    /**
     * Both callbacks are optional; with none set, sends and dismissals only update this view.
     */
    private var sendGiftCallback: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null

    /**
     * System long-press delay in milliseconds; a press must be held this long before repeat
     * sending begins.
     */
    private val longPressTimeout = android.view.ViewConfiguration.getLongPressTimeout()
    /**
     * Message codes for touchHandler: the first fires once when a hold passes the timeout, and the
     * second reschedules itself every 150 ms.
     */
    private val longPressMessage = 100
    private val repeatMessage = 101
    /**
     * Set once the long-press message has run, so the ACTION_UP or ACTION_CANCEL that follows
     * knows not to send an extra gift.
     */
    private var longPressTriggered = false

    /**
     * Set by every sendGift() and cleared by the fireworks repeat listener; it decides whether the
     * fireworks survive the next repeat.
     */
    private var giftSent = false

    /**
     * Inflated with attachToRoot true, so root is this layout itself and the child lookups below
     * run during construction.
     */
    private val root: View = LayoutInflater.from(context).inflate(R.layout.layout_gift_batter, this, true)
    private val batterAnimation: LottieAnimationView = root.findViewById(R.id.lottie_batter)
    private val fireworksAnimation: LottieAnimationView = root.findViewById(R.id.lottie_fireworks)
    private val countdownView: GiftBatterCountdownView = root.findViewById(R.id.view_batter_countdown)
    private val levelImage: ImageView = root.findViewById(R.id.image_gift_level)
    private val levelBackgroundImage: ImageView = root.findViewById(R.id.image_gift_level_bg)

    private val countView: GiftBatterCountView = root.findViewById(R.id.view_batter_count)

    /**
     * One slot per badge tier, matching the fourteen branches of
     * getGiftLevelContentImageDrawable(); every slot starts null and is filled on first use.
     */
    private val levelDrawables = arrayOfNulls<Drawable?>(14)

    // A held press sends the first gift after the long-press timeout, then repeats every 150 ms.
    private val touchHandler = object : Handler(Looper.getMainLooper()) {
        var runnableInspect: NBSRunnableInspect? = NBSRunnableInspect()

        // Both branches send and then queue repeatMessage, so a held press yields a gift every 150
        // ms until the queue is cleared on release, on cancel or on detach.
        override fun handleMessage(msg: Message) {
            runnableInspect?.preRunMethod()
            super.handleMessage(msg)
            if (msg.what == longPressMessage) {
                longPressTriggered = true
                sendGift()
                sendEmptyMessageDelayed(repeatMessage, 150)
            } else if (msg.what == repeatMessage) {
                sendGift()
                sendEmptyMessageDelayed(repeatMessage, 150)
            }
            runnableInspect?.sufRunMethod()
        }
    }

    init {
        // Taps on the container do nothing beyond being reported to the click trackers.
        setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Both animations are set to restart forever; the fireworks are hidden again only by the
        // repeat listener below.
        batterAnimation.setImageAssetsFolder("pp_gift_batter_button/images")
        batterAnimation.setAnimation("pp_gift_batter_button/pp_gift_batter_button.json")
        batterAnimation.setRepeatCount(ValueAnimator.INFINITE)
        batterAnimation.setRepeatMode(ValueAnimator.RESTART)

        fireworksAnimation.setImageAssetsFolder("pp_gift_batter_fireworks/images")
        fireworksAnimation.setAnimation("pp_gift_batter_fireworks/pp_gift_batter_fireworks.json")
        fireworksAnimation.setRepeatCount(ValueAnimator.INFINITE)
        fireworksAnimation.setRepeatMode(ValueAnimator.RESTART)
        fireworksAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: Animator) {
                super.onAnimationRepeat(animation)
                // Keep the fireworks running for one more cycle after each sent gift.
                if (giftSent) {
                    giftSent = false
                } else {
                    fireworksAnimation.cancelAnimation()
                    fireworksAnimation.visibility = GONE
                }
            }
        })

        // The countdown ending is the only path in this class that calls hide(); each sendGift()
        // calls startCountdown() again, so the overlay stays while gifts keep coming.
        countdownView.setCountdownListener {
            hide()
        }

        setupTouchListener()
    }

    fun setSendGiftListener(listener: () -> Unit) {
        this.sendGiftCallback = listener
    }

    fun setDismissListener(listener: () -> Unit) {
        this.dismissCallback = listener
    }

    /**
     * Starts the count at 1 without invoking the send callback, so the first sendGift() after this
     * shows ×2.
     */
    fun show() {
        visibility = VISIBLE
        batterCount = 1
        countView.setText(String.format("×%d", batterCount))
        batterAnimation.playAnimation()
        fireworksAnimation.visibility = VISIBLE
        fireworksAnimation.playAnimation()
        countdownView.startCountdown()
    }

    fun hide() {
        // Returning early when already GONE keeps the dismiss callback from running twice, for
        // example when hide() is called from outside and the countdown ends later.
        if (visibility == GONE) return
        batterAnimation.cancelAnimation()
        fireworksAnimation.cancelAnimation()
        // Clearing the badges leaves them blank until the count again reaches 10, even though
        // show() sets the counter text straight away.
        levelImage.setImageDrawable(null)
        levelBackgroundImage.setImageDrawable(null)
        countView.setText("")
        dismissCallback?.invoke()
        visibility = GONE
    }

    private fun setupTouchListener() {
        batterAnimation.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Only downTime is read from the copy, so the long-press message is timed from
                    // when the finger went down; with a 500 ms timeout it fires 500 ms after that
                    // moment, however late this code runs.
                    val downEvent = MotionEvent.obtain(event)
                    // Clearing the queue first stops any repeat left from an earlier press from
                    // overlapping the new one.
                    touchHandler.removeCallbacksAndMessages(null)
                    touchHandler.sendEmptyMessageAtTime(
                            longPressMessage,
                            downEvent.downTime + longPressTimeout
                    )
                    downEvent.recycle()
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    touchHandler.removeCallbacksAndMessages(null)
                    // A release after a long press has already sent; a short tap sends once, and a
                    // cancelled one not at all.
                    if (longPressTriggered) {
                        longPressTriggered = false
                    } else if (event.action == MotionEvent.ACTION_UP) {
                        sendGift()
                    }
                }
            }
            // Returning true consumes the whole gesture, which is what lets the UP and CANCEL
            // events reach this listener.
            true
        }
    }

    private fun sendGift() {
        countdownView.startCountdown()
        giftSent = true
        // The fireworks are made visible and d() is called only when i() returns false; otherwise
        // setting giftSent is the only effect on them.
        if (!fireworksAnimation.isAnimating) {
            fireworksAnimation.visibility = VISIBLE
            fireworksAnimation.playAnimation()
        }
        // The callback runs before the increment, so at that moment batterCount still holds the
        // previous value.
        sendGiftCallback?.invoke()
        batterCount++
        countView.setText(String.format("×%d", batterCount))
        // Called after the increment, so the badge reflects the new count.
        playLevelAnimation()
    }

    private fun playLevelAnimation() {
        // Both images get the same drawable: the front one pulses in place while the copy behind
        // it grows to 1.4x and fades out.
        val drawable = getGiftLevelContentImageDrawable() ?: return
        levelImage.setImageDrawable(drawable)
        levelBackgroundImage.setImageDrawable(drawable)

        val levelImageScaleX1 = ObjectAnimator.ofFloat(levelImage, SCALE_X, 1.0f, 0.9f)
                .setDuration(150)
        val levelImageScaleY1 = ObjectAnimator.ofFloat(levelImage, SCALE_Y, 1.0f, 0.9f)
                .setDuration(150)
        val levelImageScaleX2 = ObjectAnimator.ofFloat(levelImage, SCALE_X, 0.9f, 1.0f)
                .setDuration(150)
        val levelImageScaleY2 = ObjectAnimator.ofFloat(levelImage, SCALE_Y, 0.9f, 1.0f)
                .setDuration(150)

        val levelBackgroundImageScaleX1 = ObjectAnimator.ofFloat(levelBackgroundImage, SCALE_X, 1.0f, 1.4f)
                .setDuration(150)
        val levelBackgroundImageScaleY1 = ObjectAnimator.ofFloat(levelBackgroundImage, SCALE_Y, 1.0f, 1.4f)
                .setDuration(150)
        val levelBackgroundImageAlpha = ObjectAnimator.ofFloat(levelBackgroundImage, ALPHA, 1f, 0f)
                .setDuration(150)

        // Every animator lasts 150 ms and zoomIn runs after zoomOut, so one pulse takes about 300
        // ms, longer than the 150 ms repeat interval of a held press.
        val zoomIn = AnimatorSet().apply {
            playTogether(
                    levelImageScaleX2,
                    levelImageScaleY2,
                    levelBackgroundImageScaleX1,
                    levelBackgroundImageScaleY1,
                    levelBackgroundImageAlpha,
            )
        }
        val zoomOut = AnimatorSet().apply {
            playTogether(
                    levelImageScaleX1,
                    levelImageScaleY1,
                    levelBackgroundImageScaleX1,
                    levelBackgroundImageScaleY1,
                    levelBackgroundImageAlpha,
            )
        }
        AnimatorSet().apply {
            play(zoomIn).after(zoomOut)
            start()
        }
    }

    override fun onDetachedFromWindow() {
        // Clearing the queue here stops pending long-press or repeat messages from sending gifts
        // after the view has left the window.
        touchHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    // Level badge for the current combo count, loaded lazily and cached per level.
    private fun getGiftLevelContentImageDrawable(): Drawable? {
        // Bounds are checked in ascending order and the first one above the count wins: 120 fails
        // the tests below 10, 30, 50 and 100, matches below 200 and uses slot 3. Every count of
        // 5000 or more uses slot 13.
        return when {
            batterCount < 10 -> null
            // When the resource lookup returns null, nothing is cached, so the lookup runs again
            // on the next call.
            batterCount < 30 -> levelDrawables[0] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_1)?.also { levelDrawables[0] = it }
            batterCount < 50 -> levelDrawables[1] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_2)?.also { levelDrawables[1] = it }
            batterCount < 100 -> levelDrawables[2] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_3)?.also { levelDrawables[2] = it }
            batterCount < 200 -> levelDrawables[3] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_4)?.also { levelDrawables[3] = it }
            batterCount < 300 -> levelDrawables[4] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_5)?.also { levelDrawables[4] = it }
            batterCount < 500 -> levelDrawables[5] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_6)?.also { levelDrawables[5] = it }
            batterCount < 1000 -> levelDrawables[6] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_7)?.also { levelDrawables[6] = it }
            batterCount < 1500 -> levelDrawables[7] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_8)?.also { levelDrawables[7] = it }
            batterCount < 2000 -> levelDrawables[8] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_9)?.also { levelDrawables[8] = it }
            batterCount < 2500 -> levelDrawables[9] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_10)?.also { levelDrawables[9] = it }
            batterCount < 3000 -> levelDrawables[10] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_11)?.also { levelDrawables[10] = it }
            batterCount < 4000 -> levelDrawables[11] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_12)?.also { levelDrawables[11] = it }
            batterCount < 5000 -> levelDrawables[12] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_13)?.also { levelDrawables[12] = it }
            else -> levelDrawables[13] ?: ContextCompat.getDrawable(context, R.drawable.pp_icon_gift_batter_14)?.also { levelDrawables[13] = it }
        }
    }

}
