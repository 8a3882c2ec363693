/*
 * Builds the preview text of a conversation list entry as an optional red tag followed by the
 * latest message's summary. buildConversationContent asks getMessageTag for the tag, appends the
 * summary, and stores the result in mConversationContent. getMessageTag picks the tag from
 * substrings of the latest message's extra field, checking a different set of markers depending on
 * isPeiPei.
 */
package io.rong.imkit.conversationlist.model

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import com.elvedor.android.bean.isPeiPei

import io.rong.imkit.config.RongConfigCenter
import io.rong.imlib.model.Conversation

class PPCupidConversation constructor(context: Context, conversation: Conversation) :
    SingleConversation(context, conversation) {

    /**
     * The tag, when present, always comes before the summary; with no tag and an empty summary the
     * stored content is empty.
     */
    override fun buildConversationContent() {
        val conversationContent = SpannableStringBuilder()
        // 如果是丘比特的会话，则显示丘比特相对应的标识
        val messageTag = getMessageTag()
        if (messageTag != null) {
            // The colour covers the whole tag, and the exclusive ends stop the span from growing
            // over the summary appended right after it.
            messageTag.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF5454")),
                0, messageTag.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            conversationContent.append(messageTag)
        }
        val messageSummary = RongConfigCenter.conversationConfig()
            .getMessageSummary(mContext, mCore.latestMessage)
        if (messageSummary.isNotEmpty()) {
            conversationContent.append(messageSummary)
        }
        mConversationContent = conversationContent
    }

    private fun getMessageTag(): Spannable? {
        val extra = mCore.latestMessage?.extra

        // A null latest message, a null extra or an empty extra all give no tag.
        if (extra.isNullOrEmpty()) return null


        if (isPeiPei()) {
            // The more specific marker is checked first, as it also contains "SYSTEM_CUPID"
            if (extra.contains("SYSTEM_CUPID_EXCELLENT")) {
                return SpannableString("[系统推荐优质用户]")
            } else if (extra.contains("SYSTEM_CUPID")) {
                return SpannableString("[系统推荐缘分]")
            }
        } else {
            // Either marker gives the same tag, and pulledNote is checked only when neither is
            // present.
            if (extra.contains("丘比特牵线") || extra.contains("SAY_HELLO")) {
                return SpannableString("[丘比特牵线]")
            } else if (extra.contains("pulledNote")) {
                return SpannableString("[盲盒互动]")
            }
        }

        // Also reached when isPeiPei holds but neither SYSTEM_CUPID marker is in extra.
        return null
    }

}
