/*
 * Shows one gift banner that slides in from the left, counts a gift streak and then reports itself
 * free. setData stores the gift, binds names and images, and plays a 300 ms slide-in, after which
 * the count is set. When the streak number view signals its end, a dismiss message is posted 1200
 * ms later, and any count update before then cancels it. On dismiss the view clears its gift and
 * state and hands mPosition and the gift to the listener, whose owner may then call
 * playDismissAnim.
 */
package com.elvedor.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.view.PPGiftStreakNumView

class PPFamilyGiftItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    companion object {
        const val STATE_HIDDEN = 0
        const val STATE_SHOWING = 1      //显示动画
        const val MSG_DISMISS = 0x0003
        const val DISMISS_DELAY_MS = 1200L
    }

    private var giftImageView: ImageView? = null
    private var sendUserNameView: TextView? = null
    private var receiveNameView: TextView? = null
    private var sendAvatarView: ImageView? = null
    private var animListener: NumberAnimListener? = null
    var mPosition: Int = 0
    var mShowState = STATE_HIDDEN
    var mCurrentGiftModel: PPGiftItem? = null
    var mTextCount: PPGiftStreakNumView? = null

    interface NumberAnimListener {
        fun onGiftRemoved(pos: Int, item: PPGiftItem?)
    }

    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_DISMISS) {
                // Clearing every pending message first means a second dismiss cannot follow. The
                // gift is read before mCurrentGiftModel is nulled, so the listener still receives
                // it.
                removeCallbacksAndMessages(null)
                val giftItem = mCurrentGiftModel?.copy()
                mShowState = STATE_HIDDEN
                mCurrentGiftModel = null
                animListener?.onGiftRemoved(mPosition, giftItem)
            }
        }
    }

    init {
        View.inflate(context, R.layout.item_layout_pp_family_gift, null).also {
            mTextCount = it.findViewById(R.id.text_count)
            giftImageView = it.findViewById(R.id.giftImageView)
            sendUserNameView = it.findViewById(R.id.tv_send_user_name)
            receiveNameView = it.findViewById(R.id.tv_receive_name)
            sendAvatarView = it.findViewById(R.id.imageView_avatar)
            addView(it)
        }

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.PPGIftShowItemView, 0, 0).also {
                // The position comes from attribute index 0 of the styleable. It stays 0 when the
                // attribute is absent or no attributes are given.
                mPosition = it.getInteger(0, 0)
                it.recycle()
            }
        }

        // The end of a streak schedules the dismissal instead of running it, which leaves the
        // final number on screen for 1200 ms.
        mTextCount?.setEndListener {
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY_MS)
        }
    }

    /**
     * 连击数字更新
     */
    fun setCount(num: Long?) {
        // Once a dismiss has cleared the gift, count updates are ignored.
        if (mCurrentGiftModel == null) {
            return
        }
        // Cancelling the pending dismiss keeps the banner up while the streak goes on.
        mHandler.removeMessages(MSG_DISMISS)
        mTextCount?.setNum(num, false)
    }

    fun addNumber(number: Long?) {
        val gift = mCurrentGiftModel ?: return
        // For a stored number of 5 and an increment of 3, the count becomes 8. A null increment
        // adds 0, and a null stored number stays null.
        gift.number = if (gift.number != null) gift.number!! + (number ?: 0L) else null
        setCount(gift.number)
    }

    /**
     * Setup data model, play show animation
     */
    fun setData(giftModel: PPGiftItem?) {
        if (giftModel == null) return
        mCurrentGiftModel = giftModel
        mShowState = STATE_SHOWING

        // bind data
        bindGiftItem(giftModel)

        // The count is applied only after the slide-in ends.
        playShowAnim {
            setCount(giftModel.number)
        }
    }

    private fun bindGiftItem(item: PPGiftItem) {
        // name and avatar
        sendUserNameView?.text = item.nickname
        receiveNameView?.text = "赠给 " + item.toNickname
        // The gift image is requested at a thumbnail width of 38 auto-size pixels, with a
        // placeholder as fallback. The streak number view is reset afterwards, so a reused banner
        // does not show the previous count.
        ImageUtils.loadWithPlaceholder(giftImageView, ImageUtils.withThumbnailWidth(item.img_url, DisplayUtils.toAutoSizePixels(38)), R.drawable.default_room_gift)
        ImageUtils.loadWithPlaceholder(sendAvatarView, item.sendAvatar, R.drawable.default_user_img_small)
        // reset
        mTextCount?.reset()
    }

    fun setAnimListener(animListener: NumberAnimListener?) {
        this.animListener = animListener
    }

    /**
     * 显示动画
     */
    private fun playShowAnim(function: () -> Unit) {
        visibility = View.VISIBLE
        // Starts 239 auto-size pixels left of its rest position and slides to 0.
        val animator = ObjectAnimator.ofFloat(this, "translationX", -DisplayUtils.toAutoSizePixels(239).toFloat(), 0.toFloat())
        animator.duration = 300
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                function()
            }
        })
        animator.start()
    }

    /**
     * 消失动画
     */
    fun playDismissAnim(animEnd: () -> Unit) {
        // Slides from rest to minus its own width, which ends just past the left edge. The caller
        // decides what happens in animEnd.
        val animator = ObjectAnimator.ofFloat(this, "translationX", 0f, -width.toFloat())
        animator.duration = 300
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animEnd()
            }
        })
        animator.start()
    }

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Only views that are found get cached, so an id that is not found is searched again on every
     * call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache[id] == null) {
            val view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return viewCache[id]
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
