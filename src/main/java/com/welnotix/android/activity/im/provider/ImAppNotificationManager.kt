/*
 * Shows an in-app banner for incoming chat messages, but only while the user is on a screen other
 * than the chat, live, family, youth-mode and game screens listed below. onReceived filters each
 * message on the receiving thread, showNotification posts the work to the UI thread, and
 * displayNotification draws it. Each window gets one banner view, kept as a tag on its decor view
 * and reused for later messages. Messages arrive here only between registerListener and
 * unregisterListener. onReceived returns false on every path.
 */
package com.welnotix.android.activity.im.provider

import android.view.ViewGroup

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.ImConversationListActivity
import com.welnotix.android.cloudapi.data.PPExtraData
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.widget.AppNotificationView
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPFamilyMemberActivity
import com.elvedor.android.activity.PPGameMatchingActivity
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.activity.PPYoungthModeGuideActivity
import com.elvedor.android.activity.PPYoungthSetupActivity
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.PPLiveCommend

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import kotlin.jvm.JvmStatic

object ImAppNotificationManager : RongIMClient.OnReceiveMessageWrapperListener() {

    /**
     * Checks run in this order and the first failure stops the message: a top activity exists, it
     * is not an ignored screen, it is not the lot-matching web page, and the sender is not the
     * current user. Each check then returns false, the same value as the shown path.
     */
    override fun onReceived(message: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
        val topActivity = ActivityManager.getInstance().topActivity ?: return false
        if (ignoredActivityNames.contains(topActivity::class.java.name)) {
            return false
        }
        // CommonWebActivity is skipped only while PPLiveCommend.h5Type holds the LOT_MATCHING
        // name. With any other H5 type, the web screen still shows banners.
        if (topActivity is CommonWebActivity && H5Type.LOT_MATCHING.name == PPLiveCommend.h5Type) {
            return false
        }

        if (message.senderUserId == UserUtils.getUserId().toString()) {
            return false
        }

        // A group message is shown only when three things hold: its target id equals the current
        // user's family id text, group notifications are on for that id, and its objectName is one of
        // notifiableMessageTypes. All other conversation types need only be a TextMessage that
        // passes isNotifiable.
        if (message.conversationType == Conversation.ConversationType.GROUP) {
            if (message.targetId != UserUtils.getUserIdText()) {
                return false
            }
            if (!PPUserGroupData.instance.isGroupNotifyEnabled(message.targetId)) {
                return false
            }
            if (!notifiableMessageTypes.contains(message.objectName)) {
                return false
            }
            showNotification(message)
        } else {
            val content = message.content
            if (content is TextMessage && isNotifiable(content)) {
                showNotification(message)
            }
        }

        return false
    }

    private fun isNotifiable(content: TextMessage): Boolean {
        // The extra is examined only when getPickStar() is 1. Otherwise every text message passes.
        // Example: with pickStar 1, an extra that contains "msgType" and parses into PPExtraData
        // gives false.
        if (UserUtils.getPickStar() == 1) {
            val extra = content.extra
            // Text messages carrying a parsable extra with a message type are not shown
            return !(!extra.isNullOrEmpty() && extra.contains("msgType")
                    && JSONUtils.fromJson(extra, PPExtraData::class.java) != null)
        }
        return true
    }

    private fun showNotification(message: Message) {
        // displayNotification adds and shows views, so it runs on the UI thread and not on the
        // thread that received the message.
        ThreadManager.getInstance().runOnUiThread(Runnable {
            displayNotification(message)
        })
    }

    @JvmStatic
    fun registerListener() {
        RongImHelper.getInstance().addReceiveListener(this)
    }

    @JvmStatic
    fun unregisterListener() {
        RongImHelper.getInstance().removeReceiveListener(this)
    }

    @JvmStatic
    private fun displayNotification(message: Message) {
        // The top activity is read again because the screen may have changed between receipt and
        // this posted run.
        val topActivity = ActivityManager.getInstance().topActivity ?: return
        if (ignoredActivityNames.contains(topActivity::class.java.name)) {
            return;
        }
        // The first message in a window creates the banner, stores it under the R.string.no_data
        // tag key and adds it to the decor view. Later messages call hide() and then show() on
        // that same view, so a window never holds two banners. The screen event is reported on
        // both paths.
        topActivity.window.decorView.let {
            val tag = it.getTag(R.string.no_data)
            if (tag == null || tag !is AppNotificationView) {

                val dialog = AppNotificationView(it.context)
                it.setTag(R.string.no_data, dialog)
                (it as ViewGroup).addView(dialog)
                dialog.show(message)
                SensorsUtils.getInstance().reportScreenStart("Aftc003")
            } else {
                tag.let {
                    it.hide()
                    it.show(message)
                    SensorsUtils.getInstance().reportScreenStart("Aftc003")
                }
            }
        }
    }

    /**
     * Entries are compared against the exact runtime class name, so a subclass of any of these
     * activities is not matched.
     */
    private val ignoredActivityNames = arrayOf(
        PPConversationActivity::class.java.name,
        ImConversationListActivity::class.java.name,
        PPLiveActivity::class.java.name,
        PPFamilyMemberActivity::class.java.name,
        PPYoungthModeGuideActivity::class.java.name,
        PPYoungthSetupActivity::class.java.name,
        PPGamePlayingActivity::class.java.name,
        PPGameMatchingActivity::class.java.name
    )

    /**
     * These are compared with Message.objectName and only for group messages.
     */
    private val notifiableMessageTypes = arrayOf(
        "RC:TxtMsg",
        "pp:GiftMsgv2",
        "MM:SpecialTipMsg"
    )
}
