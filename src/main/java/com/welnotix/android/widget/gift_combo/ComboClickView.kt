/*
 * Runs a gift-combo button. Each tap, or each tick of a held long press, counts one combo,
 * vibrates, raises a progress bar and a number icon, swaps the icon image, adds a wave to the
 * embedded WaveCircleView and notifies the listener. A rotation animator spins the top icon after
 * every trigger and reports when it ends. When an animation on the number icon ends, a reset is
 * posted for 1 s later. A new trigger removes that pending reset, so the icons drop back only
 * after a pause.
 */
package com.welnotix.android.widget.gift_combo

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.VibratorHelper

class ComboClickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the views found by getCachedView. Entries stay until clearViewCache runs, so a child
     * replaced after its lookup still resolves to the old view.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * The host gets onComboTriggered once per counted combo, with true when the combo came from
     * the long-press repeat. It gets onRotationEnd when a full turn of the top icon completes.
     */
    interface OnComboViewListener {
        fun onComboTriggered(isLongPress: Boolean)
        fun onRotationEnd()
    }

    // 连点计数
    var comboClickCount = 0
    // 长按触发间隔(ms)：该值越小长按触发越频繁
    var longClickDuration: Long = 200
    var listener: OnComboViewListener? = null

    // 最大动画序列数量
    val maxAnimationCount = 10
    // 按序每个连点图片
    val animationDrawables = arrayOf(
        R.drawable.icon_combo_n1,
        R.drawable.icon_combo_n2,
        R.drawable.icon_combo_n3,
        R.drawable.icon_combo_n4,
        R.drawable.icon_combo_n5,
        R.drawable.icon_combo_n6,
        R.drawable.icon_combo_n7,
        R.drawable.icon_combo_n8,
        R.drawable.icon_combo_n9
    )
    // 连点数超出序列图片数后，在此两图片上来回切换
    val topDrawables = arrayOf(
        R.drawable.icon_combo_great,
        R.drawable.icon_combo_prefercet
        )

    var overRotationAnim: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.combo_click_view, this, true)

        (getCachedView(R.id.layoutComboView) as ConstraintLayout).setOnClickListener {
            // 单击触发连点
            triggerCombo()
        }
        (getCachedView(R.id.layoutComboView) as ConstraintLayout).setOnLongClickListener {
            // 长按按longClickDuration间隔持续触发连点
            (getCachedView(R.id.layoutComboView) as ConstraintLayout).handler?.post(longPressRunnable)
            // Returning true consumes the long click, so no tap click follows the release.
            true
        }
        (getCachedView(R.id.layoutComboView) as ConstraintLayout).setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 手指按压，容器缩小
                    (getCachedView(R.id.layoutComboView) as ConstraintLayout).pivotX =
                        (getCachedView(R.id.layoutComboView) as ConstraintLayout).measuredWidth / 2f
                    (getCachedView(R.id.layoutComboView) as ConstraintLayout).pivotY =
                        (getCachedView(R.id.layoutComboView) as ConstraintLayout).measuredHeight / 2f
                    (getCachedView(R.id.layoutComboView) as ConstraintLayout).animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start()
                }
                // Removing longPressRunnable here is what ends the repeat, because the runnable
                // reposts itself.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    // 手指抬起，取消容器长按
                    (getCachedView(R.id.layoutComboView) as ConstraintLayout).handler?.removeCallbacks(longPressRunnable)
                    // 容器恢复原状
                    (getCachedView(R.id.layoutComboView) as ConstraintLayout).animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
            }
            // Returning false lets the view's own click and long-click detection still run after
            // this listener.
            false
        }

        overRotationAnim = ValueAnimator.ofFloat(0f, 360f)
        overRotationAnim?.duration = 3000
        // Each frame copies the angle onto the top icon. The end callback fires only when the
        // fraction is exactly 1, which happens at the end of a full turn.
        overRotationAnim?.addUpdateListener { animation ->
            (getCachedView(R.id.ivComboOver) as ImageView).rotation = (animation.animatedValue as Float)
            // 动画结束后回调
            if (animation.animatedFraction == 1f) {
                listener?.onRotationEnd()
            }
        }
        (getCachedView(R.id.ivComboNum) as ImageView).animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The listener stays on ivComboNum's animator, so it runs at the end of every property
            // animation on that view, including the 100 ms moves made in updateComboDisplay.
            override fun onAnimationEnd(animation: Animator) {
                // 结束了，开始进入 连续不点击的倒计时
                scheduleReset()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

        })
        // 设置波纹颜色
        (getCachedView(R.id.waveCircleView) as WaveCircleView).setWaveColor(Color.parseColor("#D72C6D"))
        (getCachedView(R.id.waveCircleView) as WaveCircleView).startRadius = (getCachedView(R.id.waveCircleView) as WaveCircleView).dpToPx(context, 30f).toFloat()
    }

    /**
     * Prepares a session by turning on the waves and the rotation and putting the progress icon at
     * its resting offset. It does not count a combo.
     */
    fun startCombo() {
        // 开启波纹
        (getCachedView(R.id.waveCircleView) as WaveCircleView).starting = true
        // 开始动画
        startOverRotation()
        if ((getCachedView(R.id.ivComboProgress) as ImageView).measuredHeight <= 0) {
            (getCachedView(R.id.ivComboProgress) as ImageView).measure(0, 0)
        }
        (getCachedView(R.id.ivComboProgress) as ImageView).translationY = 0f
    }

    /**
     * Returns everything to idle. Any pending long-press repeat or reset is removed from the
     * handler.
     */
    fun resetCombo() {
        comboClickCount = 0
        // 重置顶部图标
        (getCachedView(R.id.ivComboOver) as ImageView).rotation = 0f
        overRotationAnim?.cancel()
        // 重置进度条图标
        (getCachedView(R.id.ivComboProgress) as ImageView).translationY = 0f
        (getCachedView(R.id.ivComboProgress) as ImageView).animate().cancel()
        // 重置numbers
        (getCachedView(R.id.ivComboNum) as ImageView).translationY = 0f
        (getCachedView(R.id.ivComboNum) as ImageView).animate().cancel()
        (getCachedView(R.id.ivComboNum) as ImageView).visibility = INVISIBLE
        (getCachedView(R.id.layoutComboView) as ConstraintLayout).animate().cancel()
        (getCachedView(R.id.layoutComboView) as ConstraintLayout).handler?.removeCallbacks(longPressRunnable)
        (getCachedView(R.id.layoutComboView) as ConstraintLayout).handler?.removeCallbacks(resetRunnable)
        (getCachedView(R.id.waveCircleView) as WaveCircleView).starting = false
    }

    /**
     * A tap passes false and longPressRunnable passes true. The flag reaches the listener
     * unchanged.
     */
    fun triggerCombo(isLongPress: Boolean = false) {
        // 开始震动
        VibratorHelper.instance.vibrate(5)
        // 更新连点显示，执行动画
        updateComboDisplay()
        // 开启波纹
        (getCachedView(R.id.waveCircleView) as WaveCircleView).starting = true
        (getCachedView(R.id.waveCircleView) as WaveCircleView).addWave()
        // 回调
        listener?.onComboTriggered(isLongPress)
    }

    /**
     * Both icons move up in 100 ms by an amount proportional to the count, capped at
     * maxAnimationCount. The number icon's step is computed in Int pixels: at density 2, (110 −
     * 56) / 10 gives 5 px per count.
     */
    private fun updateComboDisplay() {
        // The pending resetRunnable is removed just after this, so a trigger within the 1 s delay
        // keeps the icons raised.
        comboClickCount++

        // 有效的动画中或者刚结束动画都需要删除重置动画
        (getCachedView(R.id.layoutComboView) as ConstraintLayout).handler?.removeCallbacks(resetRunnable)

        (getCachedView(R.id.ivComboNum) as ImageView).visibility = VISIBLE
        startOverRotation()

        // 连点数超过最大动画序列数量时按最大值计算
        val clickCount = if (comboClickCount > maxAnimationCount) maxAnimationCount else comboClickCount

        // 总的可移动距离：进度条高度 / 动画序列数量 = 每一帧可移动的距离
        val moveDistance = dpToPx(context, 55f) / maxAnimationCount.toFloat()
        // At density 2, 55 dp is 110 px, so each count adds 11 px. Count 3 gives 33 px, and the
        // first count gives 11 + 8 = 19 px.
        var hammerMoveDistance = (moveDistance * clickCount.toFloat())

        hammerMoveDistance = if (hammerMoveDistance < 0) 0f else hammerMoveDistance
        if (comboClickCount == 1) {
            // 当处于第一次执行动画时，增加4点位移
            hammerMoveDistance += dpToPx(context, 4f)
        }

        // 进度条执行位移动画
        (getCachedView(R.id.ivComboProgress) as ImageView).animate().translationY(-hammerMoveDistance).setDuration(100).start()

        // 数字图标执行位移动画
        val moveNumbersDistance = (dpToPx(context, 55f) - dpToPx(context, 28f)) / maxAnimationCount * clickCount.toFloat()

        (getCachedView(R.id.ivComboNum) as ImageView).animate().translationY(-moveNumbersDistance).setDuration(100).start()

        // 连点数超出动画序列数量的，循环播放最后两张顶部图片
        var iconIndex = 0
        var showProgressBar = false
        // Past the nine numbered images, the icon alternates between the two top images. Count 10
        // uses index 1, count 11 uses index 0 and count 12 uses index 1 again.
        if (comboClickCount > animationDrawables.size) {
            showProgressBar = true
            iconIndex = topDrawables[(comboClickCount - 1) % 2]
        } else {
            // 非超过动画序列时，需要单独设置动画index
            (getCachedView(R.id.ivComboNum) as ImageView).scaleX = 1f
            (getCachedView(R.id.ivComboNum) as ImageView).scaleY = 1f
            // Here comboClickCount is 1 to 9, so clickCount equals it and selects image clickCount
            // − 1. Index 0 is the fallback for a value outside that range.
            iconIndex = if (clickCount - 1 in animationDrawables.indices) animationDrawables[clickCount - 1] else animationDrawables[0]
        }

        // 需要显示动画，且当前为动画缩放的图片帧时
        if (showProgressBar) {
            // 远点需要设置在图片的中心位置，不然动画不会围绕中心点执行
            (getCachedView(R.id.ivComboNum) as ImageView).pivotX = (getCachedView(R.id.ivComboNum) as ImageView).measuredWidth / 2f
            (getCachedView(R.id.ivComboNum) as ImageView).pivotY = (getCachedView(R.id.ivComboNum) as ImageView).measuredHeight / 2f
            (getCachedView(R.id.ivComboNum) as ImageView).scaleX = 0f
            (getCachedView(R.id.ivComboNum) as ImageView).scaleY = 0f
            (getCachedView(R.id.ivComboNum) as ImageView).animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(BounceInterpolator()).start()
        }
        (getCachedView(R.id.ivComboNum) as ImageView).setImageResource(iconIndex)
    }

    /**
     * Centers the pivot on ivComboOver and restarts the 0→360 animator. measure(0, 0) passes
     * unspecified specs, which gives the icon its natural size before its first layout so the
     * pivot is not left at 0,0.
     */
    private fun startOverRotation() {
        // 远点需要设置在图片的中心位置，不然动画不会围绕中心点执行
        if ((getCachedView(R.id.ivComboOver) as ImageView).measuredWidth <= 0 || (getCachedView(R.id.ivComboOver) as ImageView).measuredHeight <= 0) {
            (getCachedView(R.id.ivComboOver) as ImageView).measure(0, 0)
        }
        (getCachedView(R.id.ivComboOver) as ImageView).pivotX = (getCachedView(R.id.ivComboOver) as ImageView).measuredWidth / 2f
        (getCachedView(R.id.ivComboOver) as ImageView).pivotY = (getCachedView(R.id.ivComboOver) as ImageView).measuredHeight / 2f
        overRotationAnim?.setFloatValues(0f, 360f)
        overRotationAnim?.start()
    }

    /**
     * Rounds to the nearest pixel: 55 dp at density 2.75 is 151.25, plus 0.5 gives 151 px.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    /**
     * Posts resetRunnable 1000 ms later. Nothing is posted while the view has no handler.
     */
    private fun scheduleReset() {
        (getCachedView(R.id.layoutComboView) as ConstraintLayout).handler?.postDelayed(resetRunnable, 1000)
    }

    /**
     * The long click posts this with no delay, so the first combo is immediate. It then repeats
     * every longClickDuration ms until the finger lifts, the gesture is cancelled or resetCombo
     * removes it.
     */
    private val longPressRunnable = object : Runnable {
        override fun run() {
            // 长按时持续触发连点
            triggerCombo(true)
            // 每隔longClickDuration再次触发
            (getCachedView(R.id.layoutComboView) as ConstraintLayout).handler?.postDelayed(this, longClickDuration)
        }
    }

    /**
     * The progress bar returns to 0, and the number icon slides 35 dp below its resting position.
     * Past nine counts, the number icon also shrinks to nothing in 700 ms, and the bar's duration
     * is cut from 800 to 500 ms. Otherwise only the slide runs, with an accelerating curve on the
     * bar.
     */
    private val resetRunnable = object : Runnable {
        override fun run() {
            (getCachedView(R.id.ivComboProgress) as ImageView).animate().translationY(0f).setDuration(800)
            (getCachedView(R.id.ivComboNum) as ImageView).animate().translationY(dpToPx(context, 35f).toFloat()).setDuration(1000)

            // 如果超出了动画序列的数量，此时应该执行缩放动画
            // 先瞬间对锤子进行缩放，再执行缩小动画
            if (comboClickCount > animationDrawables.size) {
                (getCachedView(R.id.ivComboNum) as ImageView).pivotX = (getCachedView(R.id.ivComboNum) as ImageView).measuredWidth / 2f
                (getCachedView(R.id.ivComboNum) as ImageView).pivotY = (getCachedView(R.id.ivComboNum) as ImageView).measuredHeight / 2f
                (getCachedView(R.id.ivComboProgress) as ImageView).animate().setInterpolator(AccelerateInterpolator(1.2f)).setDuration(500)
                (getCachedView(R.id.ivComboNum) as ImageView).animate().scaleX(0f).scaleY(0f).setInterpolator(AccelerateInterpolator(1.2f))
                    .setDuration(700).start()
            } else {
                (getCachedView(R.id.ivComboProgress) as ImageView).animate().setInterpolator(AccelerateInterpolator())
                (getCachedView(R.id.ivComboNum) as ImageView).animate().start()
            }
            (getCachedView(R.id.ivComboProgress) as ImageView).animate().start()
        }
    }
    /**
     * Returns the cached view for an id, or finds it among this view's children and caches it. A
     * miss returns null and is not cached, and the callers' non-null casts would then throw.
     */
    fun getCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * 清空视图缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
