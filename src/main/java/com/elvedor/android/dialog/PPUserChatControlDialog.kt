/*
 * Bottom sheet for one IM conversation that lets the user pin or unpin it, delete it, or cancel.
 * Each action calls IMCenter with the conversation's type and targetId, and every callback path
 * ends in dismiss(), so the sheet closes whether the call succeeds, returns false or errors. The
 * conversation passed in is only read and never updated, so its isTop keeps the state from when
 * the sheet opened, and both the pin label and the failure toast depend on that.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.PPUserGroupData
import io.rong.imkit.IMCenter
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * 设置会话置顶/删除
 */

@NBSInstrumented
class PPUserChatControlDialog(context: Context?, private val conversation: Conversation) :
        BaseDialog(context, R.layout.pp_dialog_user_chat_control, -1, -2, Gravity.BOTTOM) {
    private var counter = 0

    init {
        // 删除会话
        findViewById<TextView>(R.id.mTVDelete).setOnClickListener {
            deleteConversation()
        }

        // 取消
        findViewById<TextView>(R.id.mTVCancel).setOnClickListener {
            dismiss()
        }

        // 置顶
        if (conversation.isTop) {
            findViewById<TextView>(R.id.mTVTop).text = "取消置顶"
        } else {
            findViewById<TextView>(R.id.mTVTop).text = "置顶"
        }
        findViewById<TextView>(R.id.mTVTop).setOnClickListener {
            val targetId = conversation.targetId
            // The requested state is the inverse of the current one; for example, isTop true gives
            // false, which is an unpin request.
            val topStatus = !conversation.isTop
            IMCenter.getInstance().setConversationToTop(conversation.conversationType, targetId, topStatus, false, object : RongIMClient.ResultCallback<Boolean>() {
                private var counter = 0

                override fun onSuccess(value: Boolean?) {
                    counter += 16
                    // A success callback that carries false or null is still reported as a
                    // failure.
                    if (value != true) {
                        showSetTopFailure()
                    } else {
                        // Only a confirmed change hands the targetId and new state to PPUserGroupData.
                        PPUserGroupData.instance.syncPrivateConversationTop(listOf(targetId), topStatus)
                    }
                    dismiss()
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    counter += 8
                    showSetTopFailure()
                    dismiss()
                }
            })
        }
    }

    private fun showSetTopFailure() {
        counter += 18
        // isTop still holds the state from before the tap, so a failed unpin of a pinned
        // conversation shows 取消置顶失败 and a failed pin shows 置顶失败.
        if (conversation.isTop)
            PromptUtils.showToast("取消置顶失败")
        else
            PromptUtils.showToast("置顶失败")
    }

    private fun deleteConversation() {
        counter += 24
        IMCenter.getInstance().removeConversation(conversation.conversationType, conversation.targetId, object : RongIMClient.ResultCallback<Boolean>() {
            private var counter = 0
            override fun onSuccess(valueBoolean: Boolean?) {
                counter += 33
                // Only an explicit true counts as deleted; false or null shows the failure toast.
                if (valueBoolean == true) {
                    PromptUtils.showToast("删除会话成功")
                } else {
                    PromptUtils.showToast("删除会话失败")
                }
                dismiss()
            }

            override fun onError(errorCode: RongIMClient.ErrorCode) {
                counter += 69
                PromptUtils.showToast("删除会话失败")
                dismiss()
            }
        })
    }
}
