/*
 * Shows a small action popup for one chat message, anchored to that message's view. show() builds
 * a row of copy, delete and recall items and places the popup. It checks two things: whether the
 * anchor's visible rect starts at its top edge, and whether the message was received or sent. The
 * vertical offset and the triangle's edge both follow the first check. The horizontal offset and
 * the triangle's side both follow the second, so the pointer always matches where the popup lands.
 * Clicks come back through onClick by view id and call the IM client or the backend, reporting
 * results with toasts. popupWindow is only set by show(), so the dismiss calls are null-safe.
 */
package com.elvedor.android.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.PPFamilyMemberDataInfo
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.RecallNotificationMessage
import io.rong.message.TextMessage

@NBSInstrumented
class PPMessageControlPop(
    private val message: Message,
    private val anchorView: View,
    private val targetId: String
) : View.OnClickListener {
    private var popupWindow: PopupWindow? = null
    private val TAG = "PPMessageControlPop"

    fun show() {
        anchorView.context.let {
            val contentView = createContentView(it)
            // The fixed height of 50 auto-sized pixels must match the 50 added in
            // computeVerticalOffset. Otherwise a popup moved above the anchor would overlap it or
            // leave a gap. The transparent ColorDrawable gives the window a background, while the
            // inflated layout draws the visible look.
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.toAutoSizePixels(50), true).apply {
                setBackgroundDrawable(ColorDrawable(0))
                // computeHorizontalOffset is evaluated here, after the window holds contentView,
                // because it measures that view to right-align popups for sent messages.
                PopupWindowCompat.showAsDropDown(
                    this,
                    anchorView,
                    computeHorizontalOffset(this),
                    computeVerticalOffset(),
                    Gravity.LEFT
                )
            }
        }
    }

    private fun createContentView(context: Context): View {
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_message_control, null)
        //只有文字消息有复制功能
        val actionLayout = contentView.findViewById<LinearLayout>(R.id.ll_action)
        // A divider is added after copy, so delete is never the first item and never sits flush
        // against copy.
        if (isTextMessage()) {
            actionLayout.addView(createTextView("复制").apply {
                id = R.id.message_control_copy
                setOnClickListener(this@PPMessageControlPop)
            })
            actionLayout.addView(createDivider())
        }
        //所有消息都有删除功能
        actionLayout.addView(createTextView("删除").apply {
            id = R.id.message_control_delete
            setOnClickListener(this@PPMessageControlPop)
        })
        // Recall items always come after delete, with a divider before them; other conversation
        // types get only copy and delete.
        when {
            message.conversationType == Conversation.ConversationType.GROUP -> {
                //sessionId 不为空时可撤回
                if(!UserUtils.sessionId.isNullOrEmpty()){
                    // With a non-empty session id, group recall is offered without checking the
                    // sender or the message age here.
                    val withdrawView = createTextView("撤回").apply {
                        id = R.id.message_control_withdraw
                        setOnClickListener(this@PPMessageControlPop)
                    }
                    actionLayout.addView(createDivider())
                    actionLayout.addView(withdrawView)
                }else if( UserUtils.isFamilyAdmin(targetId)){
                    addWithdrawIfFamilyMember(actionLayout)
                }

            }
            message.conversationType == Conversation.ConversationType.PRIVATE -> {
                // 检查消息是否可以撤回
                if (canWithdraw(message)) {
                    val withdrawView = createTextView("撤回").apply {
                        id = R.id.message_control_withdraw
                        setOnClickListener(this@PPMessageControlPop)
                    }
                    actionLayout.addView(createDivider())
                    actionLayout.addView(withdrawView)
                }
            }
        }
        val rootLayout: FrameLayout = contentView.findViewById(R.id.fl_root)
        // Rule for the triangle: when the popup is moved above the anchor, the triangle sits at
        // the bottom pointing down. Otherwise it sits at the top. Received messages put it on the
        // left and sent ones on the right.
        if (isAnchorTopClipped()) {
            //下方添加小三角
            if (message.messageDirection == Message.MessageDirection.RECEIVE) {
                rootLayout.addView(createTriangle(0))
            } else {
                rootLayout.addView(createTriangle(1))
            }
        } else {
            //上方添加小三角
            if (message.messageDirection == Message.MessageDirection.RECEIVE) {
                rootLayout.addView(createTriangle(2))
            } else {
                rootLayout.addView(createTriangle(3))
            }
        }
        return contentView

    }

    /**
     * getLocalVisibleRect fills rect in the anchor's own coordinates, so rect.top is 0 when the
     * visible part begins at the anchor's top edge. This method returns true for any top of 0 or
     * less.
     */
    private fun isAnchorTopClipped(): Boolean {
        val rect = Rect()
        anchorView.getLocalVisibleRect(rect)
        return rect.top <= 0
    }

    /**
     * Example: for an anchor 120 px tall, the offset is -(120 + 50) = -170. The drop-down origin
     * at the anchor's bottom then moves to 50 px above the anchor's top, so the popup's bottom
     * meets the anchor's top. Otherwise 0 leaves the popup hanging just below the anchor.
     */
    private fun computeVerticalOffset(): Int {
        return if (isAnchorTopClipped()) {
            (anchorView.bottom - anchorView.top + DisplayUtils.toAutoSizePixels(50)) * -1
        } else {
            0
        }
    }

    /**
     * Received messages use 0, aligning the left edges. For sent ones, with an anchor 600 px wide
     * and content measured at 180 px, the result is 420, which aligns the popup's right edge with
     * the anchor's right edge under Gravity.LEFT.
     */
    private fun computeHorizontalOffset(popWidow: PopupWindow): Int {
        return if (message.messageDirection == Message.MessageDirection.RECEIVE) {
            0
        } else {
            val measuredWidth = popWidow.contentView.let {
                // The WRAP_CONTENT width becomes UNSPECIFIED, so the row measures at its natural
                // width. The fixed 50 height is measured EXACTLY.
                it.measure(toMeasureSpec(popWidow.width), toMeasureSpec(popWidow.height))
                it.measuredWidth
            }
            anchorView.width - measuredWidth
        }
    }

    private fun isTextMessage(): Boolean {
        // canWithdraw compares the same object-name literal, so text messages can be both copied
        // and recalled.
        return message.objectName == "RC:TxtMsg"
    }

    private fun createTextView(text: String): TextView {
        return TextView(anchorView.context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 12F
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun createDivider(): View {
        return View(anchorView.context).apply {
            setBackgroundColor(Color.parseColor("#80FFFFFF"))
            layoutParams = LinearLayout.LayoutParams(
                DisplayUtils.toAutoSizePixelsFloat(0.5F).toInt(),
                DisplayUtils.toAutoSizePixels(8)
            ).apply {
                leftMargin = DisplayUtils.toAutoSizePixels(7)
                rightMargin = DisplayUtils.toAutoSizePixels(7)
            }
        }
    }

    /**
     * Type mapping: 0 is bottom-left, 1 bottom-right, 2 top-left and 3 top-right. Each is inset 12
     * px from its side. Any other value gives a view with size but no drawable.
     */
    private fun createTriangle(type: Int): View {
        return View(anchorView.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                DisplayUtils.toAutoSizePixels(9),
                DisplayUtils.toAutoSizePixels(5)
            ).apply {
                when (type) {
                    0 -> {
                        setBackgroundResource(R.drawable.ic_triangle_bottom)
                        gravity = Gravity.BOTTOM or Gravity.LEFT
                        leftMargin = DisplayUtils.toAutoSizePixels(12)
                    }
                    1 -> {
                        setBackgroundResource(R.drawable.ic_triangle_bottom)
                        gravity = Gravity.BOTTOM or Gravity.RIGHT
                        rightMargin = DisplayUtils.toAutoSizePixels(12)
                    }
                    2 -> {
                        setBackgroundResource(R.drawable.ic_triangle_top)
                        gravity = Gravity.TOP or Gravity.LEFT
                        leftMargin = DisplayUtils.toAutoSizePixels(12)
                    }
                    3 -> {
                        setBackgroundResource(R.drawable.ic_triangle_top)
                        gravity = Gravity.TOP or Gravity.RIGHT
                        rightMargin = DisplayUtils.toAutoSizePixels(12)
                    }
                }
            }
        }
    }

    /**
     * Example: WRAP_CONTENT maps to UNSPECIFIED, while a concrete 150 becomes an EXACTLY spec of
     * 150.
     */
    private fun toMeasureSpec(length: Int): Int {
        val mode = if (length == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(length), mode)
    }

    /**
     * Copy, delete and private recall dismiss at once and report results later by toast. Group
     * recall dismisses only when the request succeeds, so on failure the popup stays open.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.message_control_copy -> {
                // The tracking event is sent before the action runs, with targetId as its
                // property.
                SensorsAutoTrackUtils.getInstance().trackClickWithProperty(
                    null, "Af007b016", targetId
                )
                copyToClipboard()
                popupWindow?.dismiss()
            }
            R.id.message_control_delete -> {
                SensorsAutoTrackUtils.getInstance().trackClickWithProperty(
                    null, "Af007b017", targetId
                )
                deleteMessage()
                popupWindow?.dismiss()
            }
            R.id.message_control_withdraw ->{
                if(message.conversationType == Conversation.ConversationType.GROUP){
                    recallGroupMessage()
                }else{
                    recallMessage(message)
                    popupWindow?.dismiss()
                }

            }
        }

    }

    private fun copyToClipboard() {
        val content = message.content
        // Content that is not a TextMessage copies nothing and shows no toast.
        if (content is TextMessage) {
            val clipboard = anchorView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", content.content)
            clipboard.setPrimaryClip(clip)
            PromptUtils.showToast("复制成功")
        }
    }

    private fun deleteMessage() {
        // Deletes only this one message from the conversation identified by targetId. The popup is
        // already dismissed when the toast shows.
        RongIM.getInstance()
            .deleteRemoteMessages(
                message.conversationType,
                targetId, arrayOf(message),
                object : RongIMClient.OperationCallback() {
                    override fun onSuccess() {
                        PromptUtils.showToast("删除成功")
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        PromptUtils.showToast("删除失败")
                    }
                })

    }

    /**
     * 当前用户不在成员列表中时，添加撤回功能
     */
    private fun addWithdrawIfFamilyMember(actionLayout: LinearLayout) {
        // The callback adds views to actionLayout after show() has displayed the popup, so the row
        // grows while it is visible.
        RetrofitRepo.ppApiService.getFamilyMemberList(targetId)
            .setClass(PPFamilyMemberDataInfo::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // Recall is added when the list is missing or empty, or when no member id
                    // equals the current user id as a string.
                    val familyResult = result as PPFamilyMemberDataInfo?
                    val memberList = familyResult?.data?.list
                    // 检查当前用户是否在成员列表中
                    if (memberList.isNullOrEmpty() || memberList.none { it.id == UserUtils.getUserId().toString() }) {
                        val withdrawView = createTextView("撤回").apply {
                            id = R.id.message_control_withdraw
                            setOnClickListener(this@PPMessageControlPop)
                        }
                        actionLayout.addView(createDivider())
                        actionLayout.addView(withdrawView)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // 请求失败时不添加撤回功能
                }
            })
    }
    private fun recallGroupMessage(){
        // The request carries the message UID, its sent time as a string, the conversation target
        // and the sender id.
        RetrofitRepo.ppApiService
            .getMsgRecall(
                message.getUId(),
                message.sentTime.toString(),
                message.targetId, message.senderUserId)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    popupWindow?.dismiss()
                }
                // A null result or an empty serverMsg shows nothing; the popup stays open either
                // way.
                override fun onRequestFailure(result: BaseResult?) {
                    result?.let {
                        if (!TextUtils.isEmpty(result.serverMsg)){
                            PromptUtils.showToast(result.serverMsg!!)
                        }
                    }
                }

            })
    }


    /**
     * Rules, checked in order: only three listed object names pass, and only the current user's
     * own messages pass. The message must not be SENDING or FAILED, and it must be less than two
     * minutes old. Any exception yields false.
     */
    private fun canWithdraw(msg: Message): Boolean {
        try {
            // 只允许撤回文本、图片和语音消息
            val objectName = msg.objectName
            if (objectName != "RC:TxtMsg" && objectName != "RC:ImgMsg" && objectName != "RC:HQVCMsg") {
                return false
            }
            // 检查消息状态
            val sentStatus = msg.sentStatus
            val isValidStatus = sentStatus != Message.SentStatus.SENDING && sentStatus != Message.SentStatus.FAILED
            // 检查是否是自己发送的消息
            val currentUserId = RongIMClient.getInstance().currentUserId
            if (msg.senderUserId != currentUserId) {
                return false
            }
            // 检查消息时间，允许撤回2分钟内的消息
            val deltaTime = RongIMClient.getInstance().deltaTime.toLong()
            // deltaTime is subtracted from local time to line "now" up with the client's time
            // base. Example: a timeDiff of 90,000 ms is under 120,000, so recall is allowed;
            // 130,000 ms is refused.
            val currentTime = System.currentTimeMillis() - deltaTime
            val timeDiff = currentTime - msg.sentTime
            val twoMinutes = 2 * 60 * 1000
            val isWithinTimeLimit = timeDiff < twoMinutes
            return isValidStatus && isWithinTimeLimit
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
    /**
     * 撤回某条消息
     * @param message 要撤回的消息
     */
    private fun recallMessage(message: Message) {
        // The empty string is passed as the recall's extra text. Only failure produces a toast
        // here.
        IMCenter.getInstance().recallMessage(message, "", object : RongIMClient.ResultCallback<RecallNotificationMessage?>() {
            override fun onSuccess(recallNotificationMessage: RecallNotificationMessage?) {
                onRecallNotified(recallNotificationMessage)
            }
            override fun onError(errorCode: RongIMClient.ErrorCode?) {
                PromptUtils.showToast("撤回失败")
            }

            fun onRecallNotified(recallNotificationMessage: RecallNotificationMessage?) {
            }
        })
    }
}
