/*
 * Shows a VipLinkTextMessage as blue link text inside a chat bubble and opens its linkUrl in
 * CommonWebActivity when tapped. Burn-after-reading messages of this type are not claimed by this
 * provider. Bubble backgrounds follow the sender's zone profile, as in the other providers.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.VipLinkTextMessage
import com.welnotix.android.utils.MessageBgCache
import com.elvedor.android.activity.CommonWebActivity

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import java.util.Locale

class PPVipLinkTextItemProvider : BasePPMessageItemProvider<VipLinkTextMessage>() {
    init {
        mConfig.showSummaryWithName = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rc_text_message_item_overide, parent, false)
        return ViewHolder(parent.context, view)
    }

    override fun bindMessage(
        baseholde: ViewHolder?,
        targetholde: ViewHolder?,
        content: VipLinkTextMessage?,
        item: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        iViewProviderListener: IViewProviderListener<UiMessage>?
    ) {
        // If the holder, item, content or rc_text view is missing, binding stops and the row keeps
        // whatever it last showed.
        if (baseholde == null) {
            return
        }
        if (item == null) {
            return
        }
        if (content == null) {
            return
        }
        val textView =
            baseholde.getView<TextView?>(R.id.rc_text) ?: return
        // Only right-to-left locales change the alignment; nothing resets it for left-to-right.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            textView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        }

        // Bubble backgrounds come from the sender's profile
        val res = getZoneUserInfo(item.senderUserId)
        val bubble = res?.data?.chat_bubble
        val mirror = res?.data?.mirror
        // Sent rows use the profile's mirror value with true; received rows use chat_bubble with
        // false.
        if (item.messageDirection == Message.MessageDirection.SEND) {
            textView.background =
                MessageBgCache.getInstance().loadBubbleDrawable(mirror, true)
        } else {
            textView.background =
                MessageBgCache.getInstance().loadBubbleDrawable(bubble, false)
        }
        // The link colour is fixed and ignores any font colour in the profile.
        textView.setTextColor(Color.parseColor("#0000ee"))
        textView.text = content.linkName
    }

    /**
     * A null message and a null or empty linkName both give an empty summary. In the else branch
     * content is known to be non-null, because the check would have been true for null content.
     */
    override fun getSummarySpannable(context: Context?, content: VipLinkTextMessage?): Spannable {
        return if (content?.linkName.isNullOrEmpty()) {
            SpannableString("")
        } else {
            SpannableString(content!!.linkName)
        }
    }

    override fun onItemClick(
        baseholde: ViewHolder?,
        content: VipLinkTextMessage?,
        item: UiMessage?,
        position: Int,
        list: MutableList<UiMessage>?,
        iViewProviderListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // The click is consumed in every case, including a missing holder or URL; an empty URL
        // opens nothing.
        val context = baseholde?.context ?: return true
        val linkUrl = content?.linkUrl ?: return true
        if (linkUrl.isNotEmpty()) {
            CommonWebActivity.launch(context, linkUrl)
        }
        return true
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        // Burn messages of this type are left for another provider to claim.
        return content is VipLinkTextMessage && !content.isDestruct
    }

}
