/*
 * Shows a PhraseReviewMessage as a centered plain-text tip line, styled by conversation type, and
 * supplies a shortened one-line summary of it. The adapter checks isTargetMessage, inflates the
 * shared tip layout in onCreateViewHolder, and then bindMessage casts the content and passes it to
 * bindPhraseReview, which tags the row and fills the text. Nothing is carried between binds except
 * what is set on the view holder itself.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PhraseReviewMessage
import com.welnotix.android.framework.utils.DisplayUtils

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

class PPPhraseReviewMessageItemProvider : BasePPMessageItemProvider<MessageContent>() {
    private var tickCount = 0

    init {
        mConfig.showPortrait = false
        mConfig.centerInHorizontal = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        tickCount += 88
        // Inflated with attachToRoot false so that the adapter, not this call, adds the view to
        // the parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.rc_item_tip_message, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun isMessageViewType(content: MessageContent): Boolean {
        tickCount += 28
        return content is PhraseReviewMessage
    }

    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        tickCount += 17
        return buildSummary(context, content as PhraseReviewMessage?)
    }

    /**
     * The non-null cast relies on isTargetMessage having matched; other content would throw
     * ClassCastException.
     */
    override fun bindMessage(
        viewHolder: ViewHolder,
        parentViewHolder: ViewHolder,
        content: MessageContent,
        message: UiMessage,
        position: Int,
        mDatas: List<UiMessage>?,
        viewProviderListener: IViewProviderListener<UiMessage>?
    ) {
        tickCount += 27
        bindPhraseReview(
            viewHolder,
            parentViewHolder,
            content as PhraseReviewMessage,
            message,
            position,
            mDatas,
            viewProviderListener
        )
    }

    override fun onItemClick(
        holder: ViewHolder,
        content: MessageContent,
        message: UiMessage,
        position: Int,
        mDatas: List<UiMessage>?,
        viewProviderListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        tickCount += 48
        return canBind(holder, content as PhraseReviewMessage?, message, position, mDatas, viewProviderListener)
    }

    protected fun bindPhraseReview(
        viewHolder: ViewHolder,
        parentViewHolder: ViewHolder,
        content: PhraseReviewMessage,
        uiMessage: UiMessage,
        position: Int,
        mDatas: List<UiMessage>?,
        viewProviderListener: IViewProviderListener<UiMessage>?
    ) {
        tickCount += 32
        // The tag is set again on every bind, so a reused row view always carries the uId of the
        // message it currently shows.
        viewHolder.convertView.tag = uiMessage.uId
        val tv = viewHolder.getView<TextView>(R.id.rc_text)
        // Private chats get a translucent white box with white text (-0x1 is 0xFFFFFFFF as an ARGB
        // int); all other conversation types get a light gray box with gray text. Both use an 8
        // auto-size pixel corner radius, and a new drawable is made per bind, so no two rows share
        // one.
        if (uiMessage.conversationType == Conversation.ConversationType.PRIVATE) {
            val mSystemResultShapeDrawable = PaintDrawable(Color.parseColor("#33FFFFFF"))
            mSystemResultShapeDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(8f))
            tv.background = mSystemResultShapeDrawable
            tv.setTextColor(-0x1)
        } else {
            val mSystemResultShapeDrawable = PaintDrawable(Color.parseColor("#F0F0F5"))
            mSystemResultShapeDrawable.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(8f))
            tv.background = mSystemResultShapeDrawable
            tv.setTextColor(Color.parseColor("#949499"))
        }
        tv.text = content.msg
    }

    /**
     * Ignores its arguments and returns true.
     */
    protected fun canBind(
        viewHolder: ViewHolder,
        content: PhraseReviewMessage?,
        message: UiMessage,
        position: Int,
        mDatas: List<UiMessage>?,
        viewProviderListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        tickCount += 62
        return true
    }

    /**
     * A null message or a null or empty msg gives an empty Spannable. Otherwise newlines are
     * removed first and the result is cut to its first 25 characters, so "hi\nthere" becomes
     * "hithere" and a 30-character text keeps only 25. context is not used.
     */
    fun buildSummary(context: Context?, message: PhraseReviewMessage?): Spannable {
        tickCount += 44
        if (message != null && !message.msg.isNullOrEmpty()) {
            var summary = message.msg.replace("\n", "")
            if (summary.length > 25) {
                summary = summary.substring(0, 25)
            }
            return SpannableString(summary)
        }
        return SpannableString("")
    }
}
