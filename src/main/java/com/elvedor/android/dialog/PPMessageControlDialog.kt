/*
 * Shows a full-width action sheet anchored to the bottom of the screen, with copy, delete and
 * recall actions for one chat message. The init block decides which actions are visible and wires
 * their clicks. It uses the constructor's message and targetId directly. The click handlers
 * instead read currentMessage and currentTargetId when they fire, so calling the setters after
 * construction changes which message is acted on, but not which buttons appear. For group chats,
 * recall visibility can be settled later by a network lookup that goes loadFamilyMembers, then
 * handleFamilySuccess.
 */
package com.elvedor.android.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.PPFamilyMemberDataInfo
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

@NBSInstrumented
class PPMessageControlDialog(
    context: Context,
    message: Message?,
    targetId: String?,
    isGroupConversation: Boolean
) : BaseDialog(context, R.layout.pp_dialog_message_control, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {

    /**
     * Mutable copies of the constructor arguments. Copy, delete, recall and the tracking calls
     * read these at click time, not the constructor parameters.
     */
    private var currentMessage: Message? = message
    private var currentTargetId: String? = targetId

    fun getMessage(): Message? = currentMessage

    fun setMessage(message: Message?) {
        currentMessage = message
    }

    fun setTargetId(targetId: String?) {
        currentTargetId = targetId
    }

    fun getTargetId(): String? = currentTargetId

    /**
     * These are message objectName values. Of them, only TEXT_MSG_TYPE is compared in this class,
     * to decide whether copying is offered.
     */
    companion object {
        // 消息类型 - 文本消息
        const val TEXT_MSG_TYPE = "RC:TxtMsg"
        // 消息类型 - 图片消息
        const val IMG_MSG_TYPE = "RC:ImgMsg"
        // 消息类型 - 高清语音消息
        const val HQVC_MSG_TYPE = "RC:HQVCMsg"
        // 消息类型 - 礼物消息
        const val GIFT_MSG_TYPE = "pp:GiftMsgv2"
        // 消息类型 - 视频提示消息
        const val VIDEO_TIP_MSG_TYPE = "cus:VideoTipMessage"
    }

    /**
     * Runs once at construction, so button visibility reflects the message given to the
     * constructor even if setMessage is called later.
     */
    init {
        // 如果是文本消息，显示复制按钮
        if (message?.objectName == TEXT_MSG_TYPE) {
            findViewById<TextView>(R.id.mTVCopy).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewLine).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.mTVCopy).visibility = View.GONE
            findViewById<View>(R.id.mViewLine).visibility = View.GONE
        }

        // 如果是群聊，判断是否显示撤回按钮
        if (isGroupConversation) {
            // When a session id exists, recall is shown at once and no member lookup happens. The
            // lookup runs only when the session id is null or empty and the user is a family admin
            // for targetId. If neither branch shows recall, this block leaves it at its layout
            // visibility.
            if(!UserUtils.getSessionId().isNullOrEmpty()){
                findViewById<TextView>(R.id.mTVWithdraw).visibility = View.VISIBLE
                findViewById<View>(R.id.mViewLineTwo).visibility = View.VISIBLE
            }else{
                // 判断是否是家族管理员
                if (UserUtils.isFamilyAdmin(targetId)) {
                    // 获取家族成员列表，判断是否显示撤回按钮
                    loadFamilyMembers()
                }
            }
        } else {
            // 如果不是群聊，隐藏撤回按钮
            findViewById<TextView>(R.id.mTVWithdraw).visibility = View.GONE
            findViewById<View>(R.id.mViewLineTwo).visibility = View.GONE
        }

        // 删除消息事件
        findViewById<TextView>(R.id.mTVDelete).setOnClickListener {
            // The event identifier is sent together with the current target id. The dialog is
            // dismissed right away, without waiting for the delete callback, so a later failure
            // toast appears after the sheet has closed.
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af007b017", getTargetId() as String?)
            removeConversation()
            dismiss()
        }
        // 复制消息事件
        findViewById<TextView>(R.id.mTVCopy).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af007b016", getTargetId() as String?)
            copyText()
            dismiss()
        }
        // 撤回消息事件
        findViewById<TextView>(R.id.mTVWithdraw).setOnClickListener {
            // Unlike delete and copy, this click does not dismiss. The dialog closes only when the
            // recall request succeeds.
            recallMessage()
        }
    }

    /**
     * 获取家族成员列表
     */
    private fun loadFamilyMembers() {
        // The request is asynchronous, so the recall button may appear after the dialog is already
        // on screen. currentTargetId.toString() turns a null id into the text "null" rather than
        // skipping the request.
        RetrofitRepo
            .getPPApiService()
            .getFamilyMemberData(currentTargetId.toString())
            .setClass(PPFamilyMemberDataInfo::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(ret: BaseResult?) {
                    handleFamilySuccess(ret as PPFamilyMemberDataInfo?)
                }

                override fun onRequestFailure(ret: BaseResult?) {
                    handleFamilyFailure(ret as PPFamilyMemberDataInfo?)
                }
            })
    }

    /**
     * 处理家族成员列表请求成功
     *
     * @param ret 接口返回结果
     */
    private fun handleFamilySuccess(ret: PPFamilyMemberDataInfo?) {
        // This handler only ever makes recall visible and never hides it. A null list and an empty
        // list both lead to showing it.
        val infoList = ret?.data?.list
        // 无数据时显示撤回按钮
        if (infoList == null) {
            findViewById<TextView>(R.id.mTVWithdraw).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewLineTwo).visibility =View.VISIBLE
            return
        }
        if (infoList.isEmpty()) {
            findViewById<TextView>(R.id.mTVWithdraw).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewLineTwo).visibility =View.VISIBLE
            return
        }
        // 判断自己是否在成员列表中
        val isAdmin = infoList.any { it?.id == UserUtils.getUserId().toString() }
        // 不在列表中时显示撤回按钮
        if(!isAdmin){
            findViewById<TextView>(R.id.mTVWithdraw).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewLineTwo).visibility =View.VISIBLE
        }
    }

    /**
     * 处理家族成员列表请求失败
     *
     * @param ret 接口返回结果
     */
    private fun handleFamilyFailure(ret: PPFamilyMemberDataInfo?) {
    }

    /**
     * 撤回消息
     */
    private fun recallMessage() {
        // 获取消息
        val message = currentMessage
        // With no message, the click does nothing. The request sends the message's uId, its send
        // time as text, its target id and its sender id.
        if (message != null) {
            RetrofitRepo.getPPApiService()
                .getMsgRecall(
                    message.uId,
                    message.sentTime.toString(),
                    message.targetId,
                    message.senderUserId
                )
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(ret: BaseResult?) {
                        dismiss()
                    }

                    override fun onRequestFailure(ret: BaseResult?) {
                        // On failure the dialog stays open, and the server's message is toasted
                        // only if it is present and non-empty.
                        if (ret != null) {
                            if (!TextUtils.isEmpty(ret.serverMsg)) {
                                PromptUtils.showToast(ret.serverMsg)
                            }
                        }
                    }
                })
        }
    }

    /**
     * 复制文本
     */
    fun copyText() {
        val message = currentMessage
        val messageContent = message?.content
        // Only TextMessage content is copied. Any other content type, or a null message, leaves
        // the clipboard untouched and shows no toast.
        if (messageContent is TextMessage) {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData =
                ClipData.newPlainText("Label", (messageContent as TextMessage).content.toString())
            clipboard.setPrimaryClip(clipData)
            PromptUtils.showToast("复制成功")
        }
    }

    /*
     * 删除消息
     */
    private fun removeConversation() {
        // Deletes the message on the server side using the conversation type and target id taken
        // from the message itself, not from currentTargetId. A successful delete gives no
        // feedback, and only an error shows a toast.
        RongIM.getInstance()
            .deleteRemoteMessages(
                currentMessage?.conversationType,
                currentMessage?.targetId,
                arrayOf(currentMessage),
                object : RongIMClient.OperationCallback() {
                    override fun onSuccess() {
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {
                        PromptUtils.showToast("删除失败")
                    }
                })
    }
}
