/*
 * Renders and handles taps on game-invitation chat messages in the IM conversation list. The
 * framework calls the overridden bindView, onItemClick and getSummarySpannable. Each casts the
 * content to InviteJoinGameMessage and delegates to bindInviteJoinView, handleItemClick or
 * buildSummarySpannable. Binding and clicking both read the invite state from the message's
 * expansion map first and from the message itself second. They then choose what to show from the
 * direction (sent or received) and the conversation type (private or group). Buttons are not acted
 * on here: each handler forwards an integer code and the UiMessage to the IViewProviderListener,
 * wrapped in click instrumentation calls.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.view.InviteJoinGameResponseCountdownTimeView
import com.elvedor.android.view.InviteJoinGameWaitCountdownTimeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import org.json.JSONObject

@NBSInstrumented
class InviteJoinGameProvider : BasePPMessageItemProvider<MessageContent>() {
    /**
     * The nullable cast lets null content through as null, and bindInviteJoinView then ignores it;
     * non-null content of another type would throw ClassCastException at the cast.
     */
    override fun bindMessage(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        data: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        bindInviteJoinView(
            holder,
            parentHolder,
            data as InviteJoinGameMessage?,
            uiMessage,
            position,
            messages,
            listener
        )
    }

    /**
     * Delegates to handleItemClick, whose result is true on every path, and hands that result back
     * to the caller.
     */
    override fun onItemClick(
        holder: ViewHolder?,
        data: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return handleItemClick(
            holder,
            data as InviteJoinGameMessage?,
            uiMessage,
            position,
            messages,
            listener
        )
    }

    /**
     * Summary text for the conversation list comes from buildSummarySpannable; a null message
     * yields an empty spannable.
     */
    override fun getSummarySpannable(context: Context?, message: MessageContent?): Spannable {
        return buildSummarySpannable(context, message as InviteJoinGameMessage?)
    }

    /**
     * Every invite item inflates the same layout, which holds all state sections at once; binding
     * only toggles which of them are visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.createViewHolder(
            parent.context,
            parent,
            R.layout.item_rc_invite_join_game_message
        )
    }

    /**
     * Fills one invite item. Background and title depend on direction. The state then decides
     * which section is shown (awaiting, respond, cancelled, rejected or success) and which click
     * handlers are attached. Returns without touching any view when holder, message or uiMessage
     * is null.
     */
    protected fun bindInviteJoinView(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        message: InviteJoinGameMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        if (holder == null || message == null || uiMessage == null) {
            return
        }
        val imageBg = holder.getView<ImageView?>(R.id.imageBg)
        if (imageBg != null) {
            // Sent and received items use different background drawables, chosen again on every
            // bind whenever the view exists.
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                imageBg.setImageResource(R.drawable.bg_invite_game_join_message_send)
            } else {
                imageBg.setImageResource(R.drawable.bg_invite_game_join_message_receive)
            }
        }
        val imageGameTag = holder.getView<ImageView?>(R.id.imageGameTag)
        if (imageGameTag != null) {
            // The game type is mapped to its tag picture through FunnyGameBean.getGamePic.
            ImageUtils.loadImage(imageGameTag, FunnyGameBean.getGamePic(message.gameType))
        }

        // Title prefix: a sent private invite reads 已邀请Ta玩, a sent group invite 邀人一起玩, and any
        // received invite 邀你一起玩. Each is followed by a space and the description from
        // FunnyGameBean.formatGameDesc.
        holder.setText(
            R.id.textInviteTitle,
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND)
                if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE)
                    "已邀请Ta玩 " + FunnyGameBean.formatGameDesc(
                        message.gameType
                    )
                else "邀人一起玩 " + FunnyGameBean.formatGameDesc(message.gameType)
            else "邀你一起玩 " + FunnyGameBean.formatGameDesc(message.gameType)
        )

        // The response countdown is made visible only for a received invite in the INVITATION
        // state; every other state branch hides it.
        val countdownView = holder.getView<InviteJoinGameResponseCountdownTimeView?>(
            R.id.timeJoinReceive
        )
        val expansion: MutableMap<String?, String?>? = uiMessage.message.expansion
        // 扩展字段里的状态优先于消息自带的状态
        val state = expansion?.get("state") ?: message.state
        // Example: an expansion holding state SUCCESS with message.state INVITATION binds as
        // SUCCESS, while a null map or missing key falls back to message.state. When both are null
        // nothing below runs, so the sections keep whatever visibility the layout or a previous
        // bind left.
        if (state != null) {
            // Each branch sets the visibility of every state section itself, so the result depends
            // on the current state alone; any other state string reaches the empty else branch and
            // changes nothing.
            when (state) {
                "INVITATION" -> {
                    holder.setVisible(R.id.llInviteCancel, false)
                    holder.setVisible(R.id.llInviteReject, false)
                    holder.setVisible(R.id.llInviteSuccessSend, false)
                    holder.setVisible(R.id.llInviteSuccessReceive, false)
                    // Sender side: hide the respond controls and the response countdown, and show
                    // the waiting section, whose own countdown is started from message.endTime.
                    if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                        if (countdownView != null) {
                            countdownView.visibility = View.GONE
                        }
                        holder.setVisible(R.id.llInviteReceiveResponse, false)
                        holder.setVisible(R.id.llInviteSendAwait, true)

                        val send =
                            holder.getView<InviteJoinGameWaitCountdownTimeView?>(R.id.timeJoinSend)
                        if (send != null) {
                            send.startCountdown(message.endTime)
                        }
                        // Private chats show the invitee avatar from the pic entry of
                        // successInvitee, with default_room_user as placeholder, and the text
                        // 等待对方接受; group chats hide the avatar and read 等待有人接受.
                        if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
                            val imageAvatarAwait =
                                holder.getView<ImageView?>(R.id.imageAvatarAwait)
                            if (imageAvatarAwait != null) {
                                imageAvatarAwait.visibility = View.VISIBLE
                                // A missing pic entry passes null as the image address.
                                val pic = message.successInvitee.get("pic")
                                ImageUtils.loadWithPlaceholder(
                                    imageAvatarAwait, pic?.toString(),
                                    R.drawable.default_room_user
                                )
                            }
                            holder.setText(R.id.textDescAwait, "等待对方接受... ")
                        } else {
                            holder.setVisible(R.id.imageAvatarAwait, false)
                            holder.setText(R.id.textDescAwait, "等待有人接受...")
                        }
                    } else {
                        // Receiver side: show the response countdown, started from
                        // message.endTime, together with the accept and reject controls.
                        if (countdownView != null) {
                            countdownView.visibility = View.VISIBLE
                        }

                        if (countdownView != null) {
                            countdownView.startCountdown(message.endTime)
                        }
                        holder.setVisible(R.id.llInviteReceiveResponse, true)
                        holder.setVisible(R.id.llInviteSendAwait, false)
                        holder.setVisible(R.id.textRejectInviteResponse, true)
                        // Reject sends code 11 and accept sends code 10. The listeners are
                        // attached again on every bind, so they always capture the current
                        // uiMessage and listener.
                        holder.setOnClickListener(R.id.textRejectInviteResponse) { view: View? ->
                            onRejectClick(
                                listener,
                                uiMessage,
                                view
                            )
                        }
                        holder.setOnClickListener(R.id.textAcceptInviteResponse) { view: View? ->
                            onAcceptClick(
                                listener,
                                uiMessage,
                                view
                            )
                        }
                    }
                }

                "CANCEL", "TIME_OUT" -> {
                    // Cancelled and timed-out invites share one section; only its description text
                    // and the label of the re-invite button vary.
                    if (countdownView != null) {
                        countdownView.visibility = View.GONE
                    }
                    holder.setVisible(R.id.llInviteReceiveResponse, false)
                    holder.setVisible(R.id.llInviteSendAwait, false)
                    holder.setVisible(R.id.llInviteCancel, true)
                    holder.setVisible(R.id.llInviteReject, false)
                    holder.setVisible(R.id.llInviteSuccessSend, false)
                    holder.setVisible(R.id.llInviteSuccessReceive, false)
                    // The sender sees 对方未接受 in private chats and 无人接受 in groups. The receiver sees
                    // 已失效, with the button labelled 再次邀请 in private chats or 我要发起 in groups.
                    if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                        holder.setVisible(R.id.textInviteCancelDesc, true)
                        if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
                            holder.setText(R.id.textInviteCancelDesc, "对方未接受")
                        } else {
                            holder.setText(R.id.textInviteCancelDesc, "无人接受")
                        }
                    } else {
                        holder.setVisible(R.id.textInviteCancelDesc, true)
                        holder.setText(R.id.textInviteCancelDesc, "已失效")
                        if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
                            holder.setText(R.id.textInviteAgainCancel, "再次邀请")
                        } else {
                            holder.setText(R.id.textInviteAgainCancel, "我要发起")
                        }
                    }
                    // The re-invite button is wired for both directions and sends code 9.
                    holder.setOnClickListener(R.id.textInviteAgainCancel) { view: View? ->
                        onInviteAgainClick(
                            listener,
                            uiMessage,
                            view
                        )
                    }
                }

                "REJECT" -> {
                    if (countdownView != null) {
                        countdownView.visibility = View.GONE
                    }
                    holder.setVisible(R.id.llInviteReceiveResponse, false)
                    holder.setVisible(R.id.llInviteSendAwait, false)
                    holder.setVisible(R.id.llInviteCancel, false)
                    holder.setVisible(R.id.llInviteSuccessSend, false)
                    holder.setVisible(R.id.llInviteSuccessReceive, false)
                    // Rejected invites show only llInviteReject; if that view is absent, none of
                    // the reject details are set.
                    val llReject = holder.getView<LinearLayout?>(R.id.llInviteReject)
                    if (llReject != null) {
                        llReject.setVisibility(View.VISIBLE)
                        // The sender sees the invitee's avatar beside 对方已拒绝, with the row
                        // vertically centered. The receiver sees only 已拒绝, fully centered, with
                        // the avatar hidden.
                        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                            holder.setVisible(R.id.imageAvatarReject, true)
                            llReject.setGravity(Gravity.CENTER_VERTICAL)
                            holder.setText(R.id.textRejectDesc, "对方已拒绝")
                            val imageAvatarReject =
                                holder.getView<ImageView?>(R.id.imageAvatarReject)
                            if (imageAvatarReject != null) {
                                val pic = message.successInvitee.get("pic")
                                ImageUtils.loadWithPlaceholder(
                                    imageAvatarReject, pic?.toString(),
                                    R.drawable.default_room_user
                                )
                            }
                        } else {
                            holder.setVisible(R.id.imageAvatarReject, false)
                            llReject.setGravity(Gravity.CENTER)
                            holder.setText(R.id.textRejectDesc, "已拒绝")
                        }
                    }
                }

                "SUCCESS" -> {
                    if (countdownView != null) {
                        countdownView.visibility = View.GONE
                    }
                    holder.setVisible(R.id.llInviteReceiveResponse, false)
                    holder.setVisible(R.id.llInviteSendAwait, false)
                    holder.setVisible(R.id.llInviteCancel, false)
                    holder.setVisible(R.id.llInviteReject, false)
                    // In a private chat both directions get the sender-style success section, with
                    // the play button hidden and the end button sending code 9.
                    if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
                        holder.setVisible(R.id.llInviteSuccessReceive, false)
                        holder.setVisible(R.id.llInviteSuccessSend, true)
                        holder.setVisible(R.id.textInviteSuccessPlay, false)
                        holder.setOnClickListener(R.id.textInviteSuccessEnd) { view: View? ->
                            onSuccessEndClick(
                                listener,
                                uiMessage,
                                view
                            )
                        }
                    } else {
                        // In a group, the sender gets the same section with the play button shown,
                        // and the play and end buttons' clicks routed through onSuccessPlayClick.
                        // The receiver gets a separate section with an avatar and a send-again
                        // button.
                        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                            holder.setVisible(R.id.llInviteSuccessReceive, false)
                            holder.setVisible(R.id.llInviteSuccessSend, true)
                            holder.setVisible(R.id.textInviteSuccessPlay, true)
                            holder.setOnClickListener(R.id.textInviteSuccessPlay) { view: View? ->
                                onSuccessPlayClick(
                                    listener,
                                    uiMessage,
                                    view
                                )
                            }
                            holder.setOnClickListener(R.id.textInviteSuccessEnd) { view: View? ->
                                onSuccessPlayClick(
                                    listener,
                                    uiMessage,
                                    view
                                )
                            }
                        } else {
                            holder.setVisible(R.id.llInviteSuccessReceive, true)
                            holder.setVisible(R.id.llInviteSuccessSend, false)
                            // The receiver's avatar comes from the success_invitee expansion
                            // entry, stored as a JSON string. A null map, a missing key or an
                            // empty string skips the avatar load entirely.
                            val successInviteeStr =
                                if (expansion == null) null else expansion.get("success_invitee")
                            if (!TextUtils.isEmpty(successInviteeStr)) {
                                // Malformed JSON throws inside the try block; the exception is
                                // printed and the avatar is left as it was. A JSON object without
                                // pic makes optString return an empty string.
                                try {
                                    val imageAvatarSuccessReceive =
                                        holder.getView<ImageView?>(R.id.imageAvatarSuccessReceive)
                                    if (imageAvatarSuccessReceive != null) {
                                        val json = JSONObject(successInviteeStr)
                                        ImageUtils.loadWithPlaceholder(
                                            imageAvatarSuccessReceive,
                                            json.optString("pic"),
                                            R.drawable.default_room_user
                                        )
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // Send-again also reports code 9 to the listener.
                            holder.setOnClickListener(R.id.textInviteSuccessSendAgain) { view: View? ->
                                onSendAgainClick(
                                    listener,
                                    uiMessage,
                                    view
                                )
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Handles taps on the item body with the same state lookup as binding, but reads the expansion
     * from uiMessage itself rather than from uiMessage.message. Returns true on every path,
     * including null input.
     */
    protected fun handleItemClick(
        holder: ViewHolder?,
        message: InviteJoinGameMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        if (message == null || uiMessage == null) {
            return true
        }
        val expansion: MutableMap<String?, String?>? = uiMessage.expansion
        val state = expansion?.get("state") ?: message.state
        if (state != null) {
            // Expired invites only toast 邀请已失效. A sender's pending invite toasts a waiting hint:
            // 对方 in private chats, 有人 in groups. A receiver's pending invite sends code 10, the
            // same code as the accept button. REJECT, SUCCESS and unknown states do nothing.
            when (state) {
                "CANCEL", "TIME_OUT" -> {
                    PromptUtils.showToast("邀请已失效")
                    return true
                }

                "INVITATION" -> {
                    if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                        if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
                            PromptUtils.showToast("等待对方接受")
                        } else {
                            PromptUtils.showToast("等待有人接受")
                        }

                        return true
                    }
                    listener?.onViewClick(10, uiMessage)
                    return true
                }
            }
        }
        return true
    }

    /**
     * The is check is already false for null, so only non-null InviteJoinGameMessage content is
     * claimed.
     */
    override fun isMessageViewType(message: MessageContent?): Boolean {
        return message != null && message is InviteJoinGameMessage
    }

    /**
     * Always builds the receiver-style 邀你一起玩 text plus a space and the game description, whatever
     * the message's direction.
     */
    fun buildSummarySpannable(context: Context?, message: InviteJoinGameMessage?): Spannable {
        if (message == null) {
            return SpannableString("")
        }

        val desc = FunnyGameBean.formatGameDesc(message.gameType)
        return SpannableString("邀你一起玩 " + desc)
    }

    /**
     * The click handlers share one shape. Each enters the click instrumentation, forwards its code
     * and the UiMessage to the listener, exits the instrumentation, then records the click for
     * analytics. A null listener skips only the forward.
     */
    private fun onInviteAgainClick(
        listener: IViewProviderListener<UiMessage>?,
        message: UiMessage?,
        v: View?
    ) {
        NBSActionInstrumentation.onClickEventEnter(v)
        listener?.onViewClick(9, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Same pattern as onInviteAgainClick, also with code 9.
     */
    private fun onSuccessPlayClick(
        listener: IViewProviderListener<UiMessage>?,
        message: UiMessage?,
        v: View?
    ) {
        NBSActionInstrumentation.onClickEventEnter(v)
        listener?.onViewClick(9, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Same pattern, code 9, reached from the group receiver's success section.
     */
    private fun onSendAgainClick(
        listener: IViewProviderListener<UiMessage>?,
        message: UiMessage?,
        v: View?
    ) {
        NBSActionInstrumentation.onClickEventEnter(v)
        listener?.onViewClick(9, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Same pattern, code 9, reached from the end button in private-chat success items.
     */
    private fun onSuccessEndClick(
        listener: IViewProviderListener<UiMessage>?,
        message: UiMessage?,
        v: View?
    ) {
        NBSActionInstrumentation.onClickEventEnter(v)
        listener?.onViewClick(9, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Code 10, the same code a body tap on a pending received invite sends in handleItemClick.
     */
    private fun onAcceptClick(
        listener: IViewProviderListener<UiMessage>?,
        message: UiMessage?,
        v: View?
    ) {
        NBSActionInstrumentation.onClickEventEnter(v)
        listener?.onViewClick(10, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Code 11; this handler is the only place in the provider that sends it.
     */
    private fun onRejectClick(
        listener: IViewProviderListener<UiMessage>?,
        message: UiMessage?,
        v: View?
    ) {
        NBSActionInstrumentation.onClickEventEnter(v)
        listener?.onViewClick(11, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
