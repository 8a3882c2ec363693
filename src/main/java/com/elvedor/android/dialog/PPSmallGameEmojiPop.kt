/*
 * Popup that shows one received game emoji image near an anchor view. show takes a
 * SmallGameEmojiMsg, places the popup relative to the anchor, then loads the message's picture
 * into it.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.BasePopupWindow

class PPSmallGameEmojiPop(context: Context) : BasePopupWindow(context) {

    fun show(anchor: View, msg: Message.SmallGameEmojiMsg) {
        mRootView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // A y offset of minus twice 56dp lifts the popup 112dp above the anchor's bottom edge, for
        // example 336px at 3x density.
        showAsDropDown(anchor, 0, -(DisplayUtils.toAutoSizePixels(56) * 2))
        mRootView.apply {
            // The image loads after the popup is shown, at a 40dp square, with a transparent
            // placeholder until it arrives.
            ImageUtils.loadSized(findViewById<ImageView>(R.id.emojiImg), msg.data.pic, DisplayUtils.toAutoSizePixels(40), DisplayUtils.toAutoSizePixels(40), com.faceunity.R.drawable.transparent)
        }
    }

    //判断导航栏是否显示
    private val navigationBarHeight: Int
        get() = if (!KeyboardHeightProvider.isNavigationBarShown(mContext,
                ActivityManager.getInstance().topActivity.window)) {
            0
        } else {
            mContext.resources.getDimensionPixelSize(mContext.resources
                .getIdentifier("navigation_bar_height", "dimen", "android"))
        }


    override fun getLayoutId(): Int {
        return R.layout.small_game_emoji_pop
    }
}
