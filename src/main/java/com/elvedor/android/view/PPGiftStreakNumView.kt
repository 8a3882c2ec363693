/*
 * Plays a gift combo counter: numbers queued by setNum are shown one at a time as "×N", each with
 * a 200 ms pop on a second text layer. setNum pushes values onto the front of pendingNumbers and
 * posts MSG_NEXT to a main-looper handler. playNextNumber takes the oldest value from the back,
 * and the animator's end callback posts MSG_NEXT again, so the queue drains in order. isAnimating
 * keeps extra messages from starting an overlapping animation, and the end listener runs when a
 * message finds the queue empty.
 */
package com.elvedor.android.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import com.welnotix.android.framework.utils.TypefaceUtils
import com.welnotix.android.widget.common.StrokeTextView
import java.util.LinkedList

/**
 * 礼物连击数字
 */
class PPGiftStreakNumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    companion object {
        private const val MSG_NEXT = 1 //进行动画
    }

    //数字动画
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_NEXT -> playNextNumber()
                else -> {}
            }

        }
    }

    //主textview
    private val primaryText = StrokeTextView(context).apply {
        textSize = 28f
        gravity = Gravity.CENTER
        typeface = TypefaceUtils.getUnnamedRegularFont()

        setStrokeColor(Color.parseColor("#AC5C00"))
        // Added first, so the FrameLayout draws it beneath overlayText.
        this@PPGiftStreakNumView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    //高层，用于播放动画的view
    private val overlayText = StrokeTextView(context).apply {
        textSize = 28f
        gravity = Gravity.CENTER
        // Starts invisible; only the animation makes it show.
        alpha = 0f
        typeface = TypefaceUtils.getUnnamedRegularFont()

        setStrokeColor(Color.parseColor("#AC5C00"))
        this@PPGiftStreakNumView.addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The last number taken for display, and the base for counting in setNum when the queue is
     * empty.
     */
    private var currentNum = 0L
    //存储要添加播放的数字
    private val pendingNumbers = LinkedList<Long>()

    //动画结束之后执行
    private var endListener: (() -> Unit)? = null

    //是否正在播放主动画
    private var isAnimating = false

    /**
     * 设置值
     */
    fun setNum(num: Long?, isFromCache: Boolean = true) {
        if (num == null) {
            return
        }
        Log.i("PP_S", "setNum ->last:" + pendingNumbers.peekFirst().toString() + ", currentNum:" + currentNum)
        if (isFromCache) {
            // In cache mode num is a count of steps, continuing from the newest queued value, or
            // from currentNum if nothing is queued. Example: with currentNum 3 and an empty queue,
            // num 2 pushes 4 then 5; a later call with num 3 pushes 6, 7 and 8. A num below 1
            // pushes nothing but still posts a message.
            val currentLastNum = pendingNumbers?.peekFirst() ?: currentNum

            (1..num).forEach {
                pendingNumbers.push(it + currentLastNum)
            }
        } else {
            // Otherwise num is queued as an absolute value.
            pendingNumbers.push(num)
        }
        Log.i("PP_S", "setNum ->" + pendingNumbers.size + ", first:"
                + pendingNumbers.peekFirst().toString() +
                ", last:" + pendingNumbers.peekLast().toString())
        handler.sendEmptyMessage(MSG_NEXT)
    }

    /**
     * 重置
     */
    fun reset() {
        // Clears the queue and counter but leaves isAnimating alone, so an animation already
        // running still finishes and posts the next message.
        currentNum = 0L
        pendingNumbers.clear()
        primaryText.text = String.format("×%d", 1)

        // Vertical gold gradient from the top of the text down one line height, with stops at 0,
        // 0.52 and 1. CLAMP holds the end colors beyond that span.
        primaryText.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            primaryText.lineHeight.toFloat(),
            intArrayOf(
                Color.parseColor("#FFDB3A"),
                Color.parseColor("#FFF29B"),
                Color.parseColor("#FFCA20")
            ),

            floatArrayOf(0f, 0.52f, 1f),
            Shader.TileMode.CLAMP
        );
    }

    /**
     * 设置数字循环完成监听
     */
    fun setEndListener(endListener: () -> Unit) {
        this.endListener = endListener
    }

    /**
     * 播放
     */
    private fun playNextNumber() {
        // A message arriving mid-animation is dropped; onAnimationEnd posts a fresh one.
        if (isAnimating) {
            return
        }
        if (pendingNumbers.isEmpty()) {
            // Removes any other pending MSG_NEXT, so those messages do not each reach this empty
            // branch and call the end listener again.
            handler?.removeMessages(MSG_NEXT)
            endListener?.invoke()
            return
        }
        // pollLast yields the oldest entry, because setNum pushes to the front.
        val number = pendingNumbers.pollLast() ?: return
        // Zero is skipped without animating, and the next entry is requested at once.
        if (number == 0L) {
            handler.sendEmptyMessage(MSG_NEXT)
            return
        }
        currentNum = number

        isAnimating = true
        primaryText.text = String.format("×%d", number)
        overlayText.text = String.format("×%d", number)

        primaryText.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            primaryText.lineHeight.toFloat(),
            intArrayOf(
                Color.parseColor("#FFDB3A"),
                Color.parseColor("#FFF29B"),
                Color.parseColor("#FFCA20")
            ),

            floatArrayOf(0f, 0.52f, 1f),
            Shader.TileMode.CLAMP
        );
        // The overlay gets the same gradient, so it matches the base text it pops over.
        overlayText.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            overlayText.lineHeight.toFloat(),
            intArrayOf(
                Color.parseColor("#FFDB3A"),
                Color.parseColor("#FFF29B"),
                Color.parseColor("#FFCA20")
            ),

            floatArrayOf(0f, 0.52f, 1f),
            Shader.TileMode.CLAMP
        );

        // The overlay grows from 1x to 1.5x while fading from opaque to clear over 200 ms, above
        // the base text that already shows the new number.
        ObjectAnimator.ofFloat(overlayText, "scaleX", 1f, 1.5f).let { objectAnimator ->
            ObjectAnimator.ofFloat(overlayText, "scaleY", 1f, 1.5f).let { scaleYAnimator ->
                AnimatorSet().let { set ->
                    ObjectAnimator.ofFloat(overlayText, "alpha", 1f, 0f).let {
                        set.play(objectAnimator).with(scaleYAnimator).with(it)
                    }
                    set.duration = 200L
                    set.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            // Resetting here makes every pop start at normal size and full
                            // opacity, whatever state the previous run left.
                            overlayText.alpha = 1f
                            overlayText.scaleX = 1f
                            overlayText.scaleY = 1f
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The flag must be cleared before posting, or the next message would
                            // be dropped by the isAnimating check.
                            isAnimating = false
                            handler.sendEmptyMessage(MSG_NEXT)
                        }

                    })
                    set.start()
                }
            }
        }

    }
}
