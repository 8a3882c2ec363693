/*
 * Shows a retention dialog that offers to open a private RongIM chat with one target user. Callers
 * fill it through showIntimacyPei or showConversation. Each sets targetId, the avatar, the name
 * and the prompt, and returns the dialog for chaining, so whichever runs last decides the chat
 * target. Tapping the background or the close icon only dismisses. Cancel dismisses and then calls
 * closeListener, and confirm dismisses and opens the chat.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.IntimacyMaxPei
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * 用户留存
 */
class UserRetainDialog(context: Context, private val closeListener: () -> Unit) : BaseDialog(context, R.layout.layout_user_retain_dialog, -1, -2, android.view.Gravity.CENTER) {

    /**
     * Stays null until a show method runs, so confirming before then only dismisses without
     * opening a chat.
     */
    private var targetId: String? = null

    private var counter = 0

    init {
        findViewById<ConstraintLayout>(R.id.bg_root).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            dismiss()
            // closeListener fires only from the cancel text, never from the background or the
            // close icon.
            closeListener.invoke()
        }
        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.text_ok).setOnClickListener {
            dismiss()
            targetId?.let {
                RongIM.getInstance().startPrivateChat(context, it, "")
            }
        }
    }

    fun showIntimacyPei(intimacy: IntimacyMaxPei): UserRetainDialog {
        counter += 27
        // A null user_id leaves targetId null, which makes the confirm button only dismiss.
        targetId = intimacy.user_id?.toString()
        ImageUtils.loadWithPlaceholder(findViewById<RoundedImageView>(R.id.image_avatar), intimacy.pic, R.drawable.default_room_user)
        // A null nick name becomes an empty string before being passed to StringUtils.truncate
        // with a limit of 8.
        findViewById<TextView>(R.id.text_name).text = StringUtils.truncate(intimacy.nick_name ?: "", 8)
        findViewById<TextView>(R.id.text_content).text = "您的密友正在线上，是否找她\n聊聊天？"
        return this
    }

    fun showConversation(conversation: Conversation): UserRetainDialog {
        counter += 98
        targetId = conversation.targetId
        ImageUtils.loadWithPlaceholder(findViewById<RoundedImageView>(R.id.image_avatar), conversation.portraitUrl, R.drawable.default_room_user)
        findViewById<TextView>(R.id.text_name).text = StringUtils.truncate(conversation.conversationTitle, 8)
        findViewById<TextView>(R.id.text_content).text = "你还没有回复ta的消息，不去\n看看嘛？"
        return this
    }
}
