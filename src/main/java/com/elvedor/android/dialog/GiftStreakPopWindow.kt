/*
 * Shows a non-touchable popup that plays gift streak records one at a time. enqueueGift queues a
 * record and posts a message to a main-looper handler, which calls processNextGift. Each record
 * slides the content in or out with ObjectAnimator and ends in setStreakNumber, which clears
 * animating and posts the next message, so records are handled strictly in order. When the number
 * view reports its end, the window closes after a delay. After closing, a longer delayed message
 * resets the number unless the window is shown again first.
 */
package com.elvedor.android.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.view.PPGiftStreakNumView
import java.util.LinkedList

/**
 * 礼物连送弹框
 */
class GiftStreakPopWindow(context: Context) : PopupWindow(context) {

    /**
     * These are the message codes for handler; all queue and dismissal work runs through them, so
     * it happens on the main thread.
     */
    companion object {
        // 显示礼物的消息
        private const val MSG_SHOW_GIFT = 0

        // 关闭礼物连送窗口的消息
        private const val MSG_DISMISS_WINDOW = 1

        // 窗口关闭后重置连送数字的消息
        private const val MSG_HIDE_DELAYED = 2
    }

    // 头像View
    private val avatarView: ImageView

    // 礼物名称View
    private val giftNameView: TextView

    // 礼物图片View
    private val giftImageView: ImageView

    // 当前显示的礼物连送记录
    private var currentGift: PPGiftItem? = null

    // 礼物连送数量View
    private val streakNumView: PPGiftStreakNumView

    // 用于动画的礼物连送记录队列
    private val giftQueue = LinkedList<Pair<PPGiftItem, Boolean>>()

    /**
     * 记录是否处于滑出动画状态
     */
    private var slidingOut = false

    /**
     * 记录是否处于动画状态
     */
    private var animating = false

    /**
     * Builds the view tree once; the window is 40 auto-size pixels high and not touchable, so
     * touches are not handled by the popup.
     */
    init {
        val inflater = LayoutInflater.from(context)
        this.contentView = inflater.inflate(R.layout.layout_gift_streak_pp, null)
        streakNumView = contentView.findViewById<PPGiftStreakNumView>(R.id.text_count)
        avatarView = contentView.findViewById<ImageView>(R.id.image_avatar)
        giftNameView = contentView.findViewById<TextView>(R.id.text_gift_name)
        giftImageView = contentView.findViewById<ImageView>(R.id.image_gift)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = DisplayUtils.toAutoSizePixels(40)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = false
        isTouchable = false
        // handler is declared after this block, but the lambda only uses it when the number view
        // calls back, by which time the property is set. Four seconds after a streak number
        // finishes, the window is asked to dismiss; any new record processed before then cancels
        // that message.
        streakNumView.setEndListener {
            handler.sendEmptyMessageDelayed(MSG_DISMISS_WINDOW, 4000)
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        // The content starts invisible so nothing appears before animateIn makes it visible and
        // slides it in from the left.
        contentView.visibility = View.INVISIBLE
        super.showAtLocation(parent, gravity, x, y)
        // Cancels a number reset still pending from an earlier dismiss, so a window reopened
        // within that delay is not reset under a running streak.
        handler.removeMessages(MSG_HIDE_DELAYED)
    }

    private val handler =  @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SHOW_GIFT -> {
                    processNextGift()
                }
                MSG_DISMISS_WINDOW -> {
                    dismiss()
                }
                MSG_HIDE_DELAYED -> {
                    streakNumView.reset()
                }
            }
        }
    }

    fun loadAvatar(userAvatar: String) {
        ImageUtils.loadWithPlaceholder(avatarView, userAvatar, R.drawable.icon_room_avatar)
    }

    /**
     * 将当前礼物记录添加到对列,并且执行队列的第一条记录
     * @param gift 礼物数据
     * @param isTop 为 true 时不执行滑出动画，直接滑入
     */
    fun enqueueGift(gift: PPGiftItem, isTop: Boolean) {
        // addFirst here together with pollLast in processNextGift makes the queue first-in,
        // first-out; the message only triggers processing, which does nothing while an animation
        // is running.
        giftQueue.addFirst(Pair(gift, isTop))
        handler.sendEmptyMessage(MSG_SHOW_GIFT)
    }

    private fun processNextGift() {

        // 如果正在处理礼物动画，则不执行后续操作，等待动画处理完成
        if (animating || slidingOut) {
            // The record stays queued: MSG_SHOW_GIFT is posted again when the current animation
            // finishes.
            return
        }
        // 获取要显示的第一条
        val pair = giftQueue.pollLast() ?: return
        val gift = pair.first
        val isTop = pair.second
        // 设置为等待动画中，在当前礼物连送动画完成才会修改此状态
        animating = true
        // 当前显示礼数礼物记录
        val currentGift = this.currentGift
        // A new record cancels the pending auto-dismiss; it is scheduled again only when the
        // number view reports its end.
        handler.removeMessages(MSG_DISMISS_WINDOW)
        // 如果当前未在显示礼物，直接显示礼物动画
        if (currentGift == null) {
            // When no record has been shown yet, the gift is rendered and slides in with no
            // slide-out first.
            this.currentGift = gift
            renderGift(gift)
            animateIn {
                setStreakNumber(gift.number)
            }
        } else {
            // 当前显示的礼物与要显示的不同
            if (currentGift.id != gift.id) {
                // 设置当前礼物记录为新礼物记录
                this.currentGift = gift
                // A different gift with isTop true replaces the name and image at once and slides
                // in; with isTop false the old content slides out first, and then the new gift is
                // rendered and slides in.
                if (isTop) {
                    renderGift(gift)
                    animateIn {
                        setStreakNumber(gift.number)
                    }
                } else {
                    // 当前正在显示礼物时,先执行礼物连送退出动画，然后执行礼物连送滑入动画
                    animateOut {
                        renderGift(gift)
                        animateIn {
                            setStreakNumber(gift.number)
                        }
                    }
                }

            } else {
                // 当前正在显示的礼物与要显示的为同一个礼物，更新礼物连送的数字
                if (isTop || contentView.visibility != View.VISIBLE) {
                    // For the same gift id only the number changes, and isTop or hidden content
                    // replays the slide-in first; renderGift is skipped, so the name, image and
                    // number view are not reset.
                    animateIn {
                        setStreakNumber(gift.number)
                    }
                } else {
                    setStreakNumber(gift.number)
                }
            }
        }
    }

    /**
     * 立即关闭当前窗口
     */
    fun dismissNow() {
        // Drops every pending message, including the queued-gift trigger, the auto-dismiss and the
        // delayed reset, and closes without the slide-out; records left in the queue wait until
        // the next enqueueGift posts a message.
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun dismiss() {
        // Repeated calls while a slide-out runs are ignored, and this guard also applies during
        // the slide-out between two different gifts.
        if (!isShowing || slidingOut) {
            return
        }
        animateOut {
            if (giftQueue.isNotEmpty()) {
                contentView.visibility = View.INVISIBLE
                handler.sendEmptyMessage(MSG_SHOW_GIFT)
                return@animateOut
            }
            super.dismiss()
            // After closing, the number view is reset 16000 ms (4000 * 4) later unless
            // showAtLocation cancels that message first.
            handler.sendEmptyMessageDelayed(MSG_HIDE_DELAYED, 4000 * 4)
        }
    }

    /**
     * 渲染当前礼物连送图文信息
     */
    private fun renderGift(gift: PPGiftItem) {
        val giftName: String = String.format("送出 %s", gift.name ?: "")
        val spannableString = SpannableString(giftName)
        // The span starts at index 3, after the three characters of the prefix, so only the name
        // is colored. For a two-character name the text has length 5 and the span covers 3 to 5. A
        // null name gives an empty span from 3 to 3.
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFD028")), 3, giftName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        giftNameView.text = spannableString
        ImageUtils.loadWithPlaceholder(giftImageView, gift.img_url, R.drawable.default_room_gift)
        // Resets the number view so a newly rendered gift starts its count from a cleared display.
        streakNumView.reset()
    }

    /**
     * 设置礼物连送数量，并且开始执行下一个礼物连送显示动画
     * @param num 礼物连送数字
     */
    private fun setStreakNumber(num: Long?) {
        streakNumView.setNum(num)
        // This is the only place animating is cleared, so every branch of processNextGift must end
        // here, or later records are never shown.
        animating = false
        // 继续处理队列中的下一条记录
        handler.sendEmptyMessage(MSG_SHOW_GIFT)
    }

    /**
     * 执行礼物连送滑入动画
     */
    private fun animateIn(onEnd: () -> Unit) {
        contentView.visibility = View.VISIBLE
        // Slides in from 239 auto-size pixels left of the resting place over 500 ms; onEnd runs
        // from the animation-end callback.
        val start = (-DisplayUtils.toAutoSizePixels(239)).toFloat()
        val animator = ObjectAnimator.ofFloat(contentView, "translationX", start, 0f)
        animator.duration = 500
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        animator.start()
    }

    /**
     * 执行礼物连送滑出动画
     */
    private fun animateOut(onEnd: () -> Unit) {
        slidingOut = true
        // Slides left by the content's own width so the whole view leaves its slot; slidingOut
        // stays true until the 500 ms animation ends.
        val end = -contentView.width.toFloat()
        val animator = ObjectAnimator.ofFloat(contentView, "translationX", 0f, end)
        animator.duration = 500
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                slidingOut = false
                onEnd()
            }
        })
        animator.start()
    }
}
