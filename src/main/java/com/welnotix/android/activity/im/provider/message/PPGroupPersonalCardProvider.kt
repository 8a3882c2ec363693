/*
 * Renders personal card messages in group chats. createViewHolder inflates pp_group_personal_card,
 * and bindMessage casts the content and fills the avatar, profile line, signature and verification
 * tags from its PersonInfoData. handleMessage asks the group screen to open that person's user
 * card by posting through DataChangeNotification. Tapping one's own card posts nothing, and the
 * conversation summary is always empty.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.PPGroupPersonalCardMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

class PPGroupPersonalCardProvider : BasePPMessageItemProvider<MessageContent>() {
    // Counter bumped on every call; never read
    private var invocationCounter = 0

    /**
     * Relies on isSupportedContent admitting only PPGroupPersonalCardMessage, since the cast
     * throws for any other content.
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
        invocationCounter += 72
        bindPersonalCard(
            holder,
            parentHolder,
            content as PPGroupPersonalCardMessage,
            uiMessage,
            position,
            list,
            listener
        )
    }

    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        invocationCounter += 93
        return buildSummary(context, content as PPGroupPersonalCardMessage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        invocationCounter += 87
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pp_group_personal_card, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun onItemClick(
        holder: ViewHolder,
        content: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        invocationCounter += 57
        return openUserCard(
            holder,
            content as PPGroupPersonalCardMessage,
            uiMessage,
            position,
            list,
            listener
        )
    }

    protected fun bindPersonalCard(
        holder: ViewHolder,
        parentHolder: ViewHolder?,
        content: PPGroupPersonalCardMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        invocationCounter += 93
        // Applies the same group-only 5-unit top margin as the gift provider, with the same
        // FrameLayout params requirement; a null params object throws.
        if (uiMessage?.conversationType == Conversation.ConversationType.GROUP) {
            if (holder.convertView.layoutParams != null) {
                val layoutParams = holder.convertView.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = DisplayUtils.toAutoSizePixels(5)
                holder.convertView.layoutParams = layoutParams
            } else {
                throw NullPointerException("null cannot be cast to non-null type android.widget.FrameLayout.LayoutParams")
            }
        }

        // Binding happens only when both the message and its contentInfoData are present.
        content?.let {
            it.contentInfoData?.let { contentData ->
                bindPersonInfo(holder, contentData)
            }
        }
    }

    protected fun openUserCard(
        holder: ViewHolder?,
        content: PPGroupPersonalCardMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        invocationCounter += 33
        val contentData = content?.contentInfoData
        // Holds the card user's id as a string, or null when the message, its data or the id is
        // missing.
        val userIdStringValue =
            content?.takeIf { contentData != null && contentData.id != null }?.contentInfoData?.id?.toString()

        // Every path returns true, so a tap is always reported as handled even when nothing is
        // posted.
        if (userIdStringValue.isNullOrEmpty()) return true

        val groupId = uiMessage?.targetId
        if (groupId == null) return true

        val currentUserIdString = UserUtils.getUserId().toString()
        // Compares the ids as strings: card id 1001 and current user 1001 post nothing, so one's
        // own card is never opened.
        if (currentUserIdString != userIdStringValue) {
            // Packs the group id and the user id into a map, serialises it with JSONUtils and
            // posts it under PP_GROUP_SHOW_USER_CARD for the observer that shows the card.
            val jsonObject = mapOf("groupId" to groupId, "userId" to userIdStringValue)
            val jsonData = JSONUtils.toJson(jsonObject)
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.PP_GROUP_SHOW_USER_CARD,
                jsonData
            )
        }

        return true
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        invocationCounter += 43
        return content != null && content is PPGroupPersonalCardMessage
    }

    fun buildSummary(
        context: Context?,
        content: PPGroupPersonalCardMessage?
    ): Spannable {
        // Always returns an empty summary, whatever the content.
        invocationCounter += 65
        return SpannableString("")
    }

    private fun bindPersonInfo(holder: ViewHolder, data: PersonInfoData) {
        invocationCounter += 67
        // getView is typed to RoundedImageView, so the layout's mRIVAvatar must be that view type;
        // img_room_def shows until the avatar loads.
        val ivIcon: RoundedImageView = holder.getView(R.id.mRIVAvatar)
        ImageUtils.loadWithPlaceholder(ivIcon, data.pic, R.drawable.img_room_def)

        val stringBuffer = StringBuffer()
        // Builds the profile line from age, then appends each optional field after ' | ' and skips
        // nulls: age 25, height 170cm, no weight and vocation teacher give 25岁 | 170cm | teacher.
        stringBuffer.append(data.age.toString() + "岁")

        data.height?.let {
            stringBuffer.append(" | $it")
        }
        data.weight?.let {
            stringBuffer.append(" | $it")
        }
        data.vocation?.let {
            stringBuffer.append(" | $it")
        }

        holder.setText(R.id.mTVData, stringBuffer.toString())

        // A null autograph falls back to a fixed default line.
        holder.setText(R.id.mTVDes, data.autograph ?: "我很神秘，但我还是想和你交个朋友")

        // Each tag shows only when its flag is exactly true, and false or null hides it; both
        // branches set the visibility, so recycled holders are reset.
        if (data.identity_auth == true) {
            holder.setHoldVisible(R.id.image_real_name_tag, true)
        } else {
            holder.setHoldVisible(R.id.image_real_name_tag, false)
        }

        if (data.real_people_auth == true) {
            holder.setHoldVisible(R.id.image_real_person_tag, true)
        } else {
            holder.setHoldVisible(R.id.image_real_person_tag, false)
        }
    }
}
