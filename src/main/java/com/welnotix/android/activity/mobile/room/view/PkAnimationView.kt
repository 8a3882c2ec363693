/*
 * Plays a PK entrance in which the red panel slides in from the left, the blue panel slides in
 * from the right and the VS badge grows from its centre, all over the same animDuration(). When
 * the red slide ends, mHandler hides the whole view after one more duration. setPlayerInfo fills
 * in the avatars and nicknames, and stopAnimations hides the view and cancels everything at once.
 * Child views are looked up through findCachedView, which keeps them in viewCache until
 * clearCachedViews is called.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView

/**
 * PK动画展示，红蓝双方左右进场动画
 */
class PkAnimationView : FrameLayout {
    // 控件 view 缓存
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Runs the delayed hide; stopAnimations clears every callback on it, so it should only be used
     * for this view's own delayed work.
     */
    var mHandler: Handler = Handler()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.pk_animation_view, this)
    }

    /**
     * 设置用户头像、昵称
     */
    fun setPlayerInfo(selfInfo: LianMaiInviteResult.Data, otherInfo: LianMaiInviteResult.Data) {
        ImageUtils.loadWithPlaceholder(findCachedView(R.id.rivRed) as RoundImageView, selfInfo.pic_url, R.drawable.default_room_user)
        ImageUtils.loadWithPlaceholder(findCachedView(R.id.rivBlue) as RoundImageView, otherInfo.pic_url, R.drawable.default_room_user)
        (findCachedView(R.id.tvSelfName) as TextView).text = selfInfo.nick_name
        (findCachedView(R.id.tvOtherName) as TextView).text = otherInfo.nick_name
    }

    /**
     * 执行进场动画
     */
    fun playEntranceAnimation() {
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.VISIBLE
        // 获取初始位置
        val location1 = IntArray(2)
        (findCachedView(R.id.LayoutRed) as ConstraintLayout).getLocationInWindow(location1) // 获取在当前窗口内的绝对坐标

        // Translates by -(x + width) so the panel's right edge starts at window x 0, e.g. x=40,
        // width=200 gives -240; when x reads 0 a fixed 180 auto-size pixels is used instead.
        val fromXRed = if (location1[0] == 0) -DisplayUtils.toAutoSizePixels(180).toFloat() else -(location1[0] + (findCachedView(R.id.LayoutRed) as ConstraintLayout).width).toFloat()
        redAnimation = TranslateAnimation(fromXRed, 0F, 0F, 0F)
        redAnimation?.duration = animDuration()
        (findCachedView(R.id.LayoutRed) as ConstraintLayout).startAnimation(redAnimation)

        val location2 = IntArray(2)
        (findCachedView(R.id.LayoutBlue) as ConstraintLayout).getLocationInWindow(location2)

        // Translates by screenWidth - x so the panel's left edge starts at the screen's right
        // edge, e.g. 1080 - 700 = 380; x of 0 falls back to 180 auto-size pixels.
        val fromXBlue = if (location2[0] == 0) DisplayUtils.toAutoSizePixels(180).toFloat() else (DisplayUtils.getScreenWidth() - location2[0]).toFloat()
        blueAnimation = TranslateAnimation(fromXBlue, 0F, 0F, 0F)
        blueAnimation?.duration = animDuration()
        (findCachedView(R.id.LayoutBlue) as ConstraintLayout).startAnimation(blueAnimation)

        // Scales from 0 to full size with the pivot at the badge's own centre (0.5, 0.5 relative
        // to self).
        vsAnimation = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        vsAnimation?.duration = animDuration()
        (findCachedView(R.id.LayoutVs) as ConstraintLayout).startAnimation(vsAnimation)

        // Only the red slide schedules the hide; blue and VS use the same duration, so they finish
        // together.
        redAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                mHandler.postDelayed({
                    visibility = View.GONE
                }, animDuration())
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    /** Length of each slide and of the VS scale, in milliseconds. */
    private fun animDuration(): Long = 500L

    /**
     * Hides at once and removes every pending runnable on mHandler, including a queued hide,
     * before cancelling the three animations.
     */
    fun stopAnimations() {
        mHandler.removeCallbacksAndMessages(null)
        visibility = View.GONE
        redAnimation?.setAnimationListener(null)
        redAnimation?.cancel()
        blueAnimation?.cancel()
        blueAnimation?.setAnimationListener(null)
        vsAnimation?.cancel()
        vsAnimation?.setAnimationListener(null)
    }

    /**
     * Only non-null lookups are cached, so an id missing from the layout is searched again on
     * every call; cached references outlive a re-inflation unless clearCachedViews runs first.
     */
    fun findCachedView(viewId: Int): View? {
        var v = viewCache[viewId]
        if (v == null) {
            v = findViewById<View>(viewId)?.let { it ->
                viewCache[viewId] = it
                it
            }
        }
        return v
    }

    fun clearCachedViews() {
        viewCache.clear()
    }

    /**
     * The animations from the latest playEntranceAnimation call, kept so stopAnimations can cancel
     * them; each new call replaces them.
     */
    var redAnimation: TranslateAnimation? = null
    var blueAnimation: TranslateAnimation? = null
    var vsAnimation: ScaleAnimation? = null
}
