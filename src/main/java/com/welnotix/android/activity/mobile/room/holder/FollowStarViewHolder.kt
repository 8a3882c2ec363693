/*
 * Binds a feed row that shows a message beside a follow button for the current room's star. The
 * constructor looks up both views once and wires the click, which sends an ADD_FAV_STAR command
 * through CommandCenter with star and room details read from LiveCommonData at click time.
 * showMessages builds the message text and sets the button's label and enabled state from
 * LiveCommonData.isFavStar(). The click does not change the button itself, so its label only
 * catches up on the next bind.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.common.RoundView.RoundTextView
import pl.droidsonroids.gif.MessageTextView

class FollowStarViewHolder(view: View) : FeedAdapter.CommonViewHolder(view) {
    var messageText: MessageTextView? = null
    var application = BaseApplication.getApplication()
    var followButton: RoundTextView? = null

    init {
        messageText = findCachedView(R.id.id_live_message_text) as MessageTextView?
        followButton = findCachedView(R.id.message_follow_star_bt) as RoundTextView?
        messageText?.highlightColor = application.resources.getColor(android.R.color.transparent)
        messageText?.movementMethod = LinkMovementClickMethod.getInstance()
        followButton?.setOnClickListener {
            CommandCenter.getInstance().send(Command(CommandID.ADD_FAV_STAR, application, LiveCommonData.getStarId(), LiveCommonData.getStarNickName(), LiveCommonData.getStarPic(), LiveCommonData.getStarPic(), LiveCommonData.getStarLevel(), LiveCommonData.getRoomId(), LiveCommonData.isLiving(), Finance()))
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b046")
        }
    }

    fun showMessages(messages: Array<SpannableStringBuilder>?) {
        // A null array leaves the row, button included, as it was last bound.
        if (messages == null) return
        try {
            val stringBuilder = buildMessageText(messages, messageText!!)
            if (LiveCommonData.isFavStar()) {
                followButton?.isEnabled = false
                followButton?.text = "已关注"
            } else {
                followButton?.isEnabled = true
                followButton?.text = "+ 关注"
            }
            stringBuilder.clearSpans()
            stringBuilder.clear()
        } catch (e: Exception) {
            LogUtils.logInfo("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }

}
