/*
 * Holds the footer row. It fills a fixed rules text, then sets the second line from isBan: either
 * a plain appeal label or a sentence ending in a colored span. In both cases, tapping that second
 * line opens a RongIM group conversation. The group id for that conversation comes from
 * PPUserGroupData.exclusiveCSInfo.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.elvedor.android.base.PPUserGroupData

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class FootVH(val rootView: View, isBan: Boolean) : RecyclerView.ViewHolder(rootView) {

    init {
        val textOne = rootView.findViewById<TextView>(R.id.textOne)
        val textTwo = rootView.findViewById<TextView>(R.id.textTwo)
        textOne.text = "禁止侮辱、谩骂、供给用户\n" +
                "禁止发布含有粗俗、色情等违规内容\n" +
                "禁止发表广告、推广其他平台相关信息的内容\n" +
                "禁止发布违反国家法律法规及相关规定，以及含有极端政治、犯罪、宗教等敏感言论的内容"
        if (isBan) {
            textTwo.text = "我要申诉"
            textTwo.setTextColor(Color.parseColor("#008AD8"))
        } else {
            // Only the appended phrase is colored. The span runs from 0 to that phrase's own
            // length and is set before the phrase is appended to the builder.
            val builder = SpannableStringBuilder("如您想为其他用户进行账号申诉，请直接").apply {
                append(SpannableString("联系管家").apply {
                    setSpan(ForegroundColorSpan(Color.parseColor("#008AD8")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })
            }
            textTwo.text = builder
        }
        textTwo.setOnClickListener {
            openGroupChat(it)
        }
    }

    private fun openGroupChat(view: View) {
        val groupId = PPUserGroupData.exclusiveCSInfo?.groupId
        // With no exclusiveCSInfo or no groupId, the tap does nothing.
        groupId ?: return
        // groupId is turned into a String because the conversation target id is passed as text.
        RongIM.getInstance().startConversation(view.context, Conversation.ConversationType.GROUP, groupId.toString(), "")
    }
}
