/*
 * Fills an invitation dialog from a Message.BigrInviteInfo and then shows it. The dialog greets
 * the current user, builds the invitation sentence with two bolded parts, and wires the agree and
 * cancel images to optional listeners. Each image calls its listener and then dismisses the
 * dialog. Nothing is filled in until showInvite runs.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.ONE
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ShenHaoInviteDialog(context: Context, @LayoutRes layoutResId: Int = R.layout.layout_shenhao_invite_dialog) : BaseDialog(context, layoutResId) {
    /**
     * Returns the dialog itself, so a caller can keep the reference after it is shown.
     */
    fun showInvite(data: Message.BigrInviteInfo,
                   cancelListener: DialogInterface.OnClickListener? = null,
                   agreeListener: DialogInterface.OnClickListener? = null): ShenHaoInviteDialog {
        findViewById<TextView>(R.id.tvNickName)?.let {
            it.text = "Dear${UserUtils.getUserInfoResult().data.nickName}"
        }
        val hostNickName = StringUtils.limitLength(data.bigr_nickname, 8)
        // An invite_type equal to ONE picks the video text, and any other value picks the voice
        // text.
        val inviteType = if (data.invite_type == ONE) "视频互动" else "语音连麦"
        val inviteWord = "神豪 $hostNickName\n邀请您到 专属神豪厅\n${inviteType}，是否接受邀请？"
        val ssInviteInfo = SpannableString(inviteWord)
        // bold the nickname (after "神豪 ") and "专属神豪厅"
        val lengthOfHost = hostNickName.length + 3
        // The nickname starts at index 3, after two characters and a space. With a 4-character
        // nickname, the first span covers 2..7 (the space and the name), and the second covers
        // 12..18: the space before the five-character hall name, plus the name itself.
        ssInviteInfo.setSpan(StyleSpan(Typeface.BOLD), 2, lengthOfHost, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssInviteInfo.setSpan(StyleSpan(Typeface.BOLD), lengthOfHost + 5, lengthOfHost + 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvInviteInfo).text = ssInviteInfo
        // Agree reports which=0 and cancel reports which=1; each listener runs before the dialog
        // is dismissed.
        findViewById<ImageView>(R.id.imgAgree).setOnClickListener {
            agreeListener?.onClick(this, 0)
            dismiss()
        }
        findViewById<ImageView>(R.id.imgCancel).setOnClickListener {
            cancelListener?.onClick(this, 1)
            dismiss()
        }
        show()
        return this
    }
}
