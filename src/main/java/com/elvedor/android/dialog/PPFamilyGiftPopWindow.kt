/*
 * Shows up to four gift banners in a popup anchored to the bottom-left of a parent view, and
 * queues any others. showGift first adds to the count of a matching banner that is already
 * showing. Otherwise enqueueGift merges the gift into a pending entry or appends it, and
 * fillNextView hands the head of the queue to the first free banner. When a banner finishes,
 * onGiftRemoved records the gift, plays the dismiss animation and calls fillNextView again, so the
 * queue drains one banner at a time. The popup dismisses itself once the queue is empty and all
 * banners are free.
 */
package com.elvedor.android.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.widget.PPFamilyGiftItemView

import java.util.LinkedList

class PPFamilyGiftPopWindow(context: Context) : PopupWindow(context), PPFamilyGiftItemView.NumberAnimListener {

    private val giftViewOne: PPFamilyGiftItemView
    private val giftViewTwo: PPFamilyGiftItemView
    private val giftViewThree: PPFamilyGiftItemView
    private val giftViewFour: PPFamilyGiftItemView
    /**
     * Gifts waiting for a free banner, consumed from the front in arrival order.
     */
    private val pendingGifts = LinkedList<PPGiftItem>()
    /**
     * Gifts whose banners have finished, kept so a later gift of the same kind can continue their
     * count; emptied only by dismissAndClear.
     */
    private val recentGifts = LinkedList<PPGiftItem>()
    private var parentView: View? = null
    /**
     * Used as the bottom offset in showAtLocation until showGift supplies its own y.
     */
    private var offsetY: Int = DisplayUtils.toAutoSizePixels(425)

    // ====== init block ==========================================================

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popwindow_layout_family_gift_pp, null)
        contentView = view
        giftViewOne = view.findViewById(R.id.mGiftViewOne)
        giftViewTwo = view.findViewById(R.id.mGiftViewTwo)
        giftViewThree = view.findViewById(R.id.mGiftViewThree)
        giftViewFour = view.findViewById(R.id.mGiftViewFour)
        giftViewOne.setAnimListener(this)
        giftViewTwo.setAnimListener(this)
        giftViewThree.setAnimListener(this)
        giftViewFour.setAnimListener(this)

        // A transparent background with touches disabled lets the banners overlay the screen
        // without taking input.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = false
        isTouchable = false
    }

    // ====== public api ==========================================================

    // Show state 1: the view is showing a gift; 0: the view is free
    fun showGift(giftModel: PPGiftItem, parentView: View, y: Int) {
        this.parentView = parentView
        this.offsetY = y
        // Gifts count as the same only when id, sender and receiver all match, so the same gift
        // from another sender takes its own banner.
        if (giftViewOne.mShowState == 1 && isSameGift(giftModel, giftViewOne.mCurrentGiftModel)) {
            giftViewOne.addNumber(giftModel.number)
        } else if (giftViewTwo.mShowState == 1 && isSameGift(giftModel, giftViewTwo.mCurrentGiftModel)) {
            giftViewTwo.addNumber(giftModel.number)
        } else if (giftViewThree.mShowState == 1 && isSameGift(giftModel, giftViewThree.mCurrentGiftModel)) {
            giftViewThree.addNumber(giftModel.number)
        } else if (giftViewFour.mShowState == 1 && isSameGift(giftModel, giftViewFour.mCurrentGiftModel)) {
            giftViewFour.addNumber(giftModel.number)
        } else {
            enqueueGift(giftModel)
        }
    }

    fun dismissAndClear() {
        // Pending handler messages are dropped so that no delayed banner callback runs after the
        // popup is gone.
        giftViewOne.mHandler.removeCallbacksAndMessages(null)
        giftViewTwo.mHandler.removeCallbacksAndMessages(null)
        giftViewThree.mHandler.removeCallbacksAndMessages(null)
        giftViewFour.mHandler.removeCallbacksAndMessages(null)
        giftViewOne.clearAnimation()
        giftViewTwo.clearAnimation()
        giftViewThree.clearAnimation()
        giftViewFour.clearAnimation()
        pendingGifts.clear()
        recentGifts.clear()
        super.dismiss()
    }

    // ====== queue logic =========================================================

    private fun enqueueGift(bean: PPGiftItem) {
        // fillNextView is only started from here when the queue was empty; otherwise the queue
        // drains through onGiftRemoved as banners finish.
        if (pendingGifts.size == 0) {
            pendingGifts.add(mergeWithRecent(bean))
            fillNextView()
            return
        }

        for (item in pendingGifts) {
            if (item.id == bean.id && item.fromId == bean.fromId && item.toId == bean.toId) {
                // Adds the new count to the queued entry, e.g. 3 pending plus 2 new gives 5; if
                // either number is null the result is null.
                item.number = bean.number?.let { n -> item.number?.let { it + n } }
                return
            }
        }

        pendingGifts.add(mergeWithRecent(bean))
    }

    // Continues the count of a finished gift of the same kind if the new one came within 4000 of its timestamp
    private fun mergeWithRecent(bean: PPGiftItem): PPGiftItem {
        try {
            for (item in recentGifts.asReversed()) {
                // A null timestamp throws at !!, and the catch below returns the bean unchanged.
                // Example: a finished gift of 10 at 1000 and a new one of 2 at 4500 are 3500
                // apart, so the new bean shows 12.
                if (isSameGift(item, bean) && bean.timestamp!! - item.timestamp!! <= 4000) {
                    bean.number = bean.number?.let { n -> item.number?.let { it + n } }
                    return bean
                }
            }
        } catch (e: Exception) {
        }
        return bean
    }

    private fun isSameGift(a: PPGiftItem?, b: PPGiftItem?): Boolean {
        return a != null && b != null && a.id == b.id && a.fromId == b.fromId && a.toId == b.toId
    }

    private fun fillNextView() {
        // A true result means the popup was dismissed or the activity is finishing, so no banner
        // is filled.
        if (tryDismissOrShow()) return

        // Each call fills at most one banner, the first free one in order one to four.
        when {
            giftViewOne.mShowState == 0 -> {
                val item = pollNextGift() ?: return
                giftViewOne.setData(item)
            }
            giftViewTwo.mShowState == 0 -> {
                val item = pollNextGift() ?: return
                giftViewTwo.setData(item)
            }
            giftViewThree.mShowState == 0 -> {
                val item = pollNextGift() ?: return
                giftViewThree.setData(item)
            }
            giftViewFour.mShowState == 0 -> {
                val item = pollNextGift() ?: return
                giftViewFour.setData(item)
            }
        }
    }

    // Returns true when nothing more should be shown
    private fun tryDismissOrShow(): Boolean {
        if (pendingGifts.isEmpty() &&
            giftViewOne.mShowState == 0 &&
            giftViewTwo.mShowState == 0 &&
            giftViewThree.mShowState == 0 &&
            giftViewFour.mShowState == 0
        ) {
            dismiss()
        } else {
            LogUtils.logError("PPFamilyGiftPopWindow", "!(mParentView?.context as Activity).isFinishing-->${(parentView?.context as Activity).isFinishing}")
            // The popup is only shown while the parent's activity is still alive; otherwise true
            // is returned and the queue stays untouched.
            if (!(parentView?.context as Activity).isFinishing) {
                showAtLocation(parentView, Gravity.BOTTOM or Gravity.LEFT, 0, offsetY)
                return false
            }
        }
        return true
    }

    private fun pollNextGift(): PPGiftItem? {
        return if (pendingGifts.size == 0) null else pendingGifts.pollFirst()
    }

    override fun onGiftRemoved(tag: Int, item: PPGiftItem?) {
        if (item != null) {
            // Recording the finished gift lets mergeWithRecent carry its count into a matching
            // gift that arrives soon after.
            recentGifts.add(item)
        }
        // The tag picks the banner, 1 to 4; any other tag only records the gift.
        when (tag) {
            // The banner is hidden and the next gift is pulled only after the dismiss animation
            // completes, so a freed slot is never refilled mid-animation.
            1 -> giftViewOne.playDismissAnim {
                giftViewOne.setVisibility(View.GONE)
                fillNextView()
            }
            2 -> giftViewTwo.playDismissAnim {
                giftViewTwo.setVisibility(View.GONE)
                fillNextView()
            }
            3 -> giftViewThree.playDismissAnim {
                giftViewThree.setVisibility(View.GONE)
                fillNextView()
            }
            4 -> giftViewFour.playDismissAnim {
                giftViewFour.setVisibility(View.GONE)
                fillNextView()
            }
        }
    }
}
