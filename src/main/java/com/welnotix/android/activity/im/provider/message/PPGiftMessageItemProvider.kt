/*
 * Renders gift messages in the chat list of a Rong IM conversation. createViewHolder inflates the
 * gift layout, and bindMessage casts the content to GiftMessage and passes it to bindGiftMessage.
 * That method sets the bubble background and the preview image for the message's side, then
 * branches into either a family-gift recipient list or a single-recipient detail view with
 * intimacy text and a memorial-day rebate button. The rebate button's state comes from the
 * message's expansion map, keyed by the current user id, and its clicks go to the adapter's
 * listener. getSummarySpannable supplies the summary through buildSummary, and handleMessage
 * always reports the message as handled.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.rong.imkit.model.UiMessage
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

@NBSInstrumented
class PPGiftMessageItemProvider :
    BasePPMessageItemProvider<MessageContent>() {
    // Counter bumped on every call; never read
    private var invocationCounter = 0

    /**
     * Relies on isSupportedContent admitting only GiftMessage, since the unchecked cast below
     * throws ClassCastException for any other content.
     */
    override fun bindMessage(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        content: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        invocationCounter += 7
        bindGiftMessage(holder, parentHolder, content as GiftMessage, uiMessage, position, list, listener)
    }

    /**
     * Uses the same cast as bindMessage; the summary text itself comes from buildSummary.
     */
    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        invocationCounter += 7
        return buildSummary(context, content as GiftMessage)
    }

    /**
     * Inflates pp_gift_message without attaching it to the parent (attachToRoot false), so the
     * adapter adds it itself; the holder keeps the inflated view's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        invocationCounter += 40
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pp_gift_message, parent, false)
        return ViewHolder(view.context, view)
    }

    /**
     * Passes the result of canBindGift back unchanged.
     */
    override fun onItemClick(
        holder: ViewHolder,
        content: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        invocationCounter += 39
        return canBindGift(holder, content as GiftMessage, uiMessage, position, list, listener)
    }

    protected fun bindGiftMessage(
        holder: ViewHolder,
        parentHolder: ViewHolder,
        giftMessage: GiftMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        invocationCounter += 90
        // In group chats only, adds a 5-unit top margin scaled by DisplayUtils.toAutoSizePixels;
        // this assumes the item's layout params are FrameLayout params, and a null params object
        // throws instead of being skipped.
        if (uiMessage.conversationType == Conversation.ConversationType.GROUP) {
            if (holder.convertView.layoutParams != null) {
                val layoutParams = holder.convertView.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = DisplayUtils.toAutoSizePixels(5)
                // Assigning the params back is what makes the view apply the changed margin.
                holder.convertView.layoutParams = layoutParams
            } else {
                throw NullPointerException("null cannot be cast to non-null type android.widget.FrameLayout.LayoutParams")
            }
        }

        // Views are recycled, so each direction hides the other side's preview and shows its own;
        // sent messages use the left background and left preview, received ones the right.
        if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
            holder.itemView.setBackgroundResource(R.drawable.bg_pp_im_gift_message_left)
            holder.getView<View>(R.id.image_gift_preview_right)?.visibility = View.GONE
            val preview = holder.getView<ImageView>(R.id.image_gift_preview_left)
            if (preview != null) {
                preview.visibility = View.VISIBLE
                // Requests the preview at a 50-unit thumbnail width, with default_room_user shown
                // until the image loads.
                ImageUtils.loadWithPlaceholder(
                    preview,
                    ImageUtils.withThumbnailWidth(giftMessage.giftUrl, DisplayUtils.toAutoSizePixels(50)),
                    R.drawable.default_room_user
                )
            }
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_pp_im_gift_message_right)
            holder.getView<View>(R.id.image_gift_preview_left)?.visibility = View.GONE
            val preview = holder.getView<ImageView>(R.id.image_gift_preview_right)
            if (preview != null) {
                preview.visibility = View.VISIBLE
                ImageUtils.loadWithPlaceholder(
                    preview,
                    ImageUtils.withThumbnailWidth(giftMessage.giftUrl, DisplayUtils.toAutoSizePixels(50)),
                    R.drawable.default_room_user
                )
            }
        }

        // 家族礼物特殊处理
        if (giftMessage.familyId > 0) {
            // A positive familyId selects the recipient-list view; zero or a negative value goes
            // to the single-recipient details with intimacy and rebate handling.
            bindRecipientList(giftMessage, holder, uiMessage)
        } else {
            bindGiftDetails(giftMessage, holder, uiMessage, listener)
        }
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        invocationCounter += 56
        return content != null && content is GiftMessage
    }

    /**
     * Always returns true whatever the arguments, so handleMessage reports every gift message as
     * handled.
     */
    protected fun canBindGift(
        holder: ViewHolder?,
        content: GiftMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        invocationCounter += 42
        return true
    }

    private fun bindGiftDetails(
        content: GiftMessage,
        holder: ViewHolder,
        uiMessage: UiMessage,
        listener: IViewProviderListener<UiMessage>?
    ) {
        invocationCounter += 37
        val giftCount = content.giftCount
        val extraValue = content.extraValue
        // extraValue is read as a pair, first the per-gift intimacy and second the per-gift lovers
        // value; both are multiplied by giftCount below.
        val intimacy = extraValue.first
        val lovers = extraValue.second
        // 增加亲密度及真爱值
        if (intimacy == 0 && lovers == 0) {
            // Clearing the text when both are zero stops a recycled view from showing a previous
            // message's values.
            holder.setText(R.id.text_add_intimacy, "")
        } else {
            // Example: intimacy 2, lovers 3 and giftCount 5 build 增加10亲密度、15真爱值; with intimacy 0
            // only the lovers part follows the prefix, and the separator is added only when both
            // are positive.
            val sb = StringBuilder("增加")
            if (intimacy > 0) {
                sb.append("%d亲密度".format(intimacy * giftCount))
                if (lovers > 0) {
                    sb.append("、")
                }
            }
            if (lovers > 0) {
                sb.append("%d真爱值".format(lovers * giftCount))
            }
            holder.setText(R.id.text_add_intimacy, sb.toString())
        }

        val toUserId: String
        val giftName: String
        val nick: String
        // giftId 0 takes a fixed label and never looks up a recipient nickname.
        if (content.giftId == 0L) {
            // 搭讪礼物
            giftName = "送出 \n搭讪礼物"
        } else {
            // For a sent message the recipient is the conversation target; for a received one it
            // is the current user.
            toUserId =
                if (uiMessage.messageDirection == Message.MessageDirection.SEND) uiMessage.targetId ?: "" else UserUtils.getUserId().toString()
            // The nickname comes from RongUserInfoManager; a missing entry or an empty id gives an
            // empty nick, which selects the label without an @ mention.
            nick = if (toUserId.isNotEmpty()) (RongUserInfoManager.getInstance().getUserInfo(toUserId)?.name
                ?: "") else ""
            giftName = if (nick.isEmpty()) {
                "送出 \n" + content.giftName
            } else {
                "送给@$nick\n" + content.giftName
            }
        }
        // Example: giftName 送出 \nRose (8 chars) with giftCount 3 gives a 10-char string; chars 0–8
        // get the first colour at 14dp, and chars 8–10 (the × and the count) get the second colour
        // at 16dp.
        val str = "%s%s%d".format(giftName, "×", giftCount)
        val spannable = SpannableString(str)
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#333333")),
            0,
            giftName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF3285")),
            giftName.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(AbsoluteSizeSpan(14, true), 0, giftName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(16, true), giftName.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.text_gift_text, spannable)

        // 纪念日礼物回赠按钮逻辑
        val rebateView = holder.getView<TextView>(R.id.text_memorial_rebate)
        // getView can return null when the layout lacks the rebate view, and in that case the
        // button is not touched.
        if (rebateView != null) {
            // 只有接收方且是纪念日礼物才显示按钮
            if (uiMessage.messageDirection == Message.MessageDirection.RECEIVE) {
                val state = content.memorialDayState
                val dayId = content.memorialDayId
                // The button shows only when the message has a memorial day id and no
                // memorialDayState yet; otherwise it is hidden.
                if (state.isNullOrEmpty() && !dayId.isNullOrEmpty()) {
                    rebateView.visibility = View.VISIBLE
                    // 检查是否已回赠
                    if (isMemorialGiftSent(uiMessage)) {
                        // In the already-rebated state the button is disabled, its text is white
                        // and its listener is removed, so a recycled view cannot fire a stale
                        // click.
                        rebateView.isEnabled = false
                        rebateView.text = "已回赠"
                        rebateView.setTextColor(Color.WHITE)
                        rebateView.setOnClickListener(null)
                    } else {
                        rebateView.isEnabled = true
                        rebateView.text = "回赠"
                        rebateView.setTextColor(Color.parseColor("#FF2582"))
                        // Each click forwards code 8 and this message to the adapter listener; the
                        // NBS enter and exit calls wrap that dispatch, and Sensors tracking
                        // records the click afterwards.
                        rebateView.setOnClickListener { view: View? ->
                            NBSActionInstrumentation.onClickEventEnter(view)
                            listener?.onViewClick(8, uiMessage)
                            NBSActionInstrumentation.onClickEventExit()
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        }
                    }
                } else {
                    rebateView.visibility = View.GONE
                }
            } else {
                rebateView.visibility = View.GONE
            }
        }
    }

    /**
     * Family-gift path: styles name and count as bindGiftDetails does, but pads the name with two
     * spaces and adds no sender or recipient prefix; for example Rose with count 2 gives Rose  ×2,
     * with the first 6 chars in the name style.
     */
    private fun bindRecipientList(content: GiftMessage, holder: ViewHolder, uiMessage: UiMessage) {
        invocationCounter += 26
        holder.getView<View>(R.id.text_memorial_rebate)?.visibility = View.GONE
        val giftCount = content.giftCount
        val split = "  "
        val giftName = content.giftName + split
        val str = "%s%s%d".format(giftName, "×", giftCount)
        val spannable = SpannableString(str)
        val nameColor = Color.parseColor("#333333")
        spannable.setSpan(ForegroundColorSpan(nameColor), 0, giftName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val giftCountColor = Color.parseColor("#FF3285")
        spannable.setSpan(ForegroundColorSpan(giftCountColor), giftName.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(14, true), 0, giftName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(16, true), giftName.length, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.setText(R.id.text_gift_text, spannable)

        // 家族礼物展示送给的多少人
        val users = content.toUserIdList
        // text_add_intimacy is replaced, in black, when recipients exist and cleared otherwise;
        // each id is shown by its toUserNameList name, or as the raw id when that name is missing
        // or empty, so two ids give 送给2人  @a  @b .
        if (!users.isNullOrEmpty()) {
            val usersCount = users.size
            val builder = StringBuilder()
            val builderText = "送给%d人 ".format(usersCount)
            builder.append(builderText)
            for (userId in users) {
                val userNick = content.toUserNameList?.get(userId)
                builder.append(" @%s ".format(if (userNick.isNullOrEmpty()) userId else userNick))
            }
            holder.setText(R.id.text_add_intimacy, builder.toString())
            holder.setTextColor(R.id.text_add_intimacy, Color.BLACK)
        } else {
            holder.setText(R.id.text_add_intimacy, "")
        }
    }

    /**
     * Uses the message's content string as the summary, or the fixed [礼物消息] label when content is
     * null; context is not used.
     */
    fun buildSummary(context: Context?, content: GiftMessage?): Spannable {
        invocationCounter += 88
        val summary: String = if (content != null) content.content else "[礼物消息]"
        return SpannableString(summary)
    }

    // 判断当前用户是否已回赠该纪念日礼物
    private fun isMemorialGiftSent(uiMessage: UiMessage): Boolean {
        invocationCounter += 75
        // Looks up memorialDayGiftSent_<current user id> in the expansion map; a missing key
        // defaults to false, and only a value equal to true ignoring case counts as sent, so user
        // 42 with memorialDayGiftSent_42 set to true returns true.
        val expansion = uiMessage.expansion
        Log.i("MemorialGift", "checkSent:" + expansion)
        return if (!expansion.isNullOrEmpty()) {
            (expansion["memorialDayGiftSent_${UserUtils.getUserId()}"] ?: "false").toBoolean()
        } else {
            false
        }
    }
}
