/*
 * Draws a gift-request message as a centred card with no portrait, showing the requester's avatar,
 * the gift picture, name and price, and an optional coloured tag. msg_type decides whether a
 * fulfilled marker or a send button appears. The call path matches the other providers:
 * isSupportedContent routes the content, onCreateViewHolder inflates the layout, and bindView
 * casts the content and delegates to bindAskForGift. A tap on the card opens a web page built from
 * the conversation target id, and a tap on the send button reports event code 3 to the listener.
 * The list preview is always the same fixed sentence.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PPAskForGiftMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

@NBSInstrumented
class PPAskForGiftItemProvider : BasePPMessageItemProvider<MessageContent>() {

    init {
        layoutConfig.centerInHorizontal = true
        layoutConfig.showPortrait = false
    }

    override fun bindMessage(
        holder: ViewHolder?,
        convertHolder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        messages: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ) {
        // The nullable cast turns null content into an early return in bindAskForGift, while
        // content of another type would throw ClassCastException.
        bindAskForGift(holder, convertHolder, content as PPAskForGiftMessage?, uiMessage, position, messages, listener)
    }

    override fun onItemClick(
        holder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        messages: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        // Every tap on the card is consumed and opens the wish page, whatever the message state.
        return openWishPage(holder, content as PPAskForGiftMessage?, uiMessage, position, messages, listener)
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        return buildSummary(context, content as PPAskForGiftMessage?)
    }

    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder.createViewHolder(
            group!!.context,
            group,
            R.layout.pp_item_message_ask_for_gift
        )
    }

    protected fun bindAskForGift(
        holder: ViewHolder?,
        convertHolder: ViewHolder?,
        message: PPAskForGiftMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ) {
        // uiMessage may be null here, because it is only passed on to the listener.
        if (holder == null || message == null) {
            return
        }
        // When the avatar cannot be loaded, default_user_bg is shown in its place.
        ImageUtils.loadWithPlaceholder(holder.getView(R.id.iv_avatar), message.pic, R.drawable.default_user_bg)
        ImageUtils.loadImage(holder.getView(R.id.iv_gift_pic), message.gift_img_url)
        holder.setText(R.id.tv_gift_name, message.gift_name)
        // The price is placed straight into the template, so 99 shows as "99柠檬".
        holder.setText(R.id.tv_gift_coin, "${message.gift_price}柠檬")

        // 按消息类型显示已实现标记或赠送按钮
        holder.setVisible(R.id.iv_has_realized, message.msg_type == "FINISH_WISHING")
        holder.setVisible(R.id.tv_send_gift, message.msg_type == "WISHING")

        // When the tag is shown, both colour strings must parse, because Color.parseColor throws
        // IllegalArgumentException on an unrecognised colour.
        if (message.gift_tag == "") {
            holder.setVisible(R.id.tv_gift_tag, false)
        } else {
            holder.setVisible(R.id.tv_gift_tag, true)
            holder.setText(R.id.tv_gift_tag, message.gift_tag)
            holder.setTextColor(R.id.tv_gift_tag, Color.parseColor(message.gift_tag_font_color))
            // The tag background is cast to GradientDrawable and recoloured in place, so the
            // layout must give tv_gift_tag that kind of background.
            val bgColor = message.gift_tag_background_color
            (holder.getView<TextView>(R.id.tv_gift_tag).background as GradientDrawable).setColor(Color.parseColor(bgColor))
        }
        holder.setOnClickListener(R.id.tv_send_gift, View.OnClickListener { v: View ->
            if (listener != null) {
                // Code 3 goes to the listener with the possibly null uiMessage, and a null
                // listener ignores the tap.
                listener.onViewClick(3, uiMessage)
            }
        })
    }

    protected fun openWishPage(
        holder: ViewHolder?,
        message: PPAskForGiftMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        // The target id is appended directly to the base URL, so a target "123" opens the base
        // address followed by 123.
        CommonWebActivity.launch(holder?.context, PPConstant.LOVE_HOUSE_WISH_URL + uiMessage?.targetId)
        return true
    }


    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content is PPAskForGiftMessage
    }


    fun buildSummary(context: Context?, message: PPAskForGiftMessage?): Spannable {
        // Both the context and the message are ignored, so every gift request shows this same
        // preview.
        return SpannableString("亲爱的，我有个想要的礼物")
    }
}
