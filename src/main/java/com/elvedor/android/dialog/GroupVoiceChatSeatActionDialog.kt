/*
 * A centred, full-screen dialog asks the current user to speak on a voice chat seat, either after
 * being placed on one or after being invited. configure fills in the title, description, action
 * label, nickname and avatar for one of two message types, then returns the dialog for chaining.
 * Both buttons dismiss the dialog first and then report the choice to the listener: true for the
 * action and false for cancel.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class GroupVoiceChatSeatActionDialog(
    context: Context,
    private val listener: (Boolean) -> Unit
) : BaseDialog(context, R.layout.layout_dialog_group_voice_chat_seat_c, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER) {

    /**
     * Wiring views in init relies on the BaseDialog constructor having set the layout, since the
     * superclass constructor finishes before init runs.
     */
    init {
        findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            dismiss()
            listener.invoke(false)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.text_action).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            dismiss()
            listener.invoke(true)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun configure(type: String, userInfo: GroupChatHomeResult.SeatUserInfo): GroupVoiceChatSeatActionDialog {
        // Any other type leaves the layout's own texts in place and still returns the dialog.
        when (type) {
            "take_seat" -> showTakeSeatContent(userInfo)// 上麦成功
            "seat_invite" -> showInviteContent(userInfo)// 邀请
        }
        return this
    }

    private fun showTakeSeatContent(
        info: GroupChatHomeResult.SeatUserInfo
    ) {
        findViewById<TextView>(R.id.text_title).text = "上麦成功，一起来免费语音聊吧"
        findViewById<TextView>(R.id.text_desc).text = "打开麦克风，和我聊聊天吧~"
        findViewById<TextView>(R.id.text_action).text = "打开麦克风"
        // A null nickname becomes an empty string before it is passed to limitLength with 6.
        findViewById<TextView>(R.id.text_nickname).text = StringUtils.limitLength(info.nickname ?: "", 6)
        // When pic is null the method returns here, after all the texts are set, and the image
        // view is left unchanged.
        ImageUtils.loadImage(findViewById<RoundedImageView>(R.id.image_center_pic), (info.pic ?: return))
    }

    private fun showInviteContent(
        info: GroupChatHomeResult.SeatUserInfo
    ) {
        findViewById<TextView>(R.id.text_title).text = "现在上麦，免费一起聊"
        findViewById<TextView>(R.id.text_desc).text = "还等什么，一起来聊天呀"
        findViewById<TextView>(R.id.text_action).text = "接收邀请"
        // Same nickname handling as the take-seat content; only the three fixed texts differ
        // between the two types.
        findViewById<TextView>(R.id.text_nickname).text = StringUtils.limitLength(info.nickname ?: "", 6)
        ImageUtils.loadImage(findViewById<RoundedImageView>(R.id.image_center_pic), (info.pic ?: return))
    }

}
