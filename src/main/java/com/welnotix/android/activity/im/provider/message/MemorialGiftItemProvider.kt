/*
 * Draws an instant-messaging memorial-day gift message as a centred card with no sender portrait.
 * The gift image and price come from the female or male fields, chosen by
 * UserUtils.isPickedStar(). A per-user key in the message's expansion map decides whether the send
 * button reads as sent. The framework routes content here through isSupportedContent and inflates
 * the card in onCreateViewHolder. It then calls bindView, which casts the content and hands it to
 * bindGiftView, while shouldInterceptClick and getSummarySpannable forward to onGiftItemClick and
 * buildSummary. A tap on the send button only reports event code 7 with the UiMessage to the
 * listener, which decides what follows.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.MemorialGiftMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

@NBSInstrumented
class MemorialGiftItemProvider : BasePPMessageItemProvider<MessageContent>() {
    /**
     * These settings apply to every message this provider draws, since they are set once when the
     * provider is built.
     */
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
        // The nullable cast keeps a null content as null, so bindGiftView returns early; non-null
        // content of any other type would throw ClassCastException, which is why
        // isSupportedContent must accept only MemorialGiftMessage.
        bindGiftView(
            holder,
            convertHolder,
            content as MemorialGiftMessage?,
            uiMessage,
            position,
            messages,
            listener
        )
    }

    override fun onItemClick(
        holder: ViewHolder?,
        content: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        messages: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return onGiftItemClick(
            holder,
            content as MemorialGiftMessage?,
            uiMessage,
            position,
            messages,
            listener
        )
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        return buildSummary(context, content as MemorialGiftMessage?)
    }

    /**
     * The parent group is dereferenced with !!, so a null parent throws NullPointerException
     * before any layout is inflated.
     */
    override fun onCreateViewHolder(group: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder.createViewHolder(
            group!!.context,
            group,
            R.layout.layout_memorial_gift_im_item
        )
    }

    /**
     * 是否拦截点击
     */
    protected fun onGiftItemClick(
        holder: ViewHolder?,
        message: MemorialGiftMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?,
    ): Boolean {
        // Returning true consumes every tap on the card body, so only the send button's own
        // listener reacts to the user.
        return true
    }

    protected fun bindGiftView(
        holder: ViewHolder?,
        convertHolder: ViewHolder?,
        message: MemorialGiftMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: List<UiMessage?>?,
        listener: IViewProviderListener<UiMessage?>?
    ) {
        // uiMessage is required here, unlike in a plain display binder, because the sent state is
        // read from its expansion map.
        if (holder == null || message == null || uiMessage == null) {
            return
        }
        
        // 设置礼物图片
        holder.getView<ImageView>(R.id.icon_gift)?.let { giftIcon ->
            ImageUtils.loadImage(
                giftIcon,
                if (UserUtils.isPickedStar()) message.femaleGiftImgUrl else message.maleGiftImgUrl
            )
        }
        
        // 设置礼物价格
        holder.getView<TextView>(R.id.text_gift_price)?.let { priceView ->
            val price = if (UserUtils.isPickedStar()) message.femaleGiftPrice else message.maleGiftPrice
            // The %d format needs an integral price, for example 520 becomes "520柠檬".
            priceView.text = String.format("%d柠檬", price)
        }
        
        // 设置礼物描述
        val desc = message.desc + "，" + message.fixed
        holder.setText(R.id.text_gift_desc, desc)
        
        // 处理"赠送"按钮点击事件
        holder.getView<TextView>(R.id.text_gift_send)?.let { sendButton ->
            // 检查是否已赠送
            val isAlreadySent = isGiftSent(uiMessage)
            // Both branches set the text, enabled state and colour, because holders are recycled
            // and a view could otherwise keep the previous message's state.
            if (isAlreadySent) {
                sendButton.text = "已赠送"
                sendButton.isEnabled = false
                sendButton.setTextColor(Color.parseColor("#80783400")) // 50%透明度
            } else {
                sendButton.text = "赠送"
                sendButton.isEnabled = true
                sendButton.setTextColor(Color.parseColor("#783400"))
            }
            
            // The listener is attached in both states, but a disabled view does not deliver
            // clicks, so code 7 reaches the listener only for a gift that is not yet sent; a null
            // listener ignores the tap.
            sendButton.setOnClickListener {
                listener?.onViewClick(
                    7, uiMessage
                )
            }
        }
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content is MemorialGiftMessage
    }


    fun buildSummary(context: Context?, message: MemorialGiftMessage?): Spannable {
        if (message == null) {
            // A null message yields an empty preview instead of throwing.
            return SpannableString("")
        }
        // The preview joins the parts with no separator, so "A" and "B" become "AB", unlike the
        // card text.
        val desc = message.desc + message.fixed
        return SpannableString(desc)
    }
    
    /**
     * 检查礼物是否已赠送
     */
    private fun isGiftSent(uiMessage: UiMessage): Boolean {
        val expansionMap = uiMessage.expansion
        return if (expansionMap != null && expansionMap.isNotEmpty()) {
            // The key includes the current user's id, so each user sees only their own sent flag
            // in the shared expansion map.
            val sentKey = "memorialDayGiftSent_" + UserUtils.getUserId()
            // The value counts as sent only when it is a String equal to "true", ignoring case; a
            // missing key, another type or any other text means not sent.
            val sent = expansionMap[sentKey] as? String ?: "false"
            sent.toBoolean()
        } else {
            false // 默认为未赠送
        }
    }
}
