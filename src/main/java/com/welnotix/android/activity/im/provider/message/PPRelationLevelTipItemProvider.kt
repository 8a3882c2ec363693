package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.RelationLevelTipMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

class PPRelationLevelTipItemProvider : BasePPMessageItemProvider<MessageContent>() {

    init {
        config.centerInHorizontal = true
        config.showPortrait = false
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is RelationLevelTipMessage
    }

    override fun bindMessage(
        leftHolder: ViewHolder,
        rightHolder: ViewHolder,
        content: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        bindTip(
            leftHolder,
            rightHolder,
            content as RelationLevelTipMessage,
            uiMessage,
            position,
            list,
            listener
        )
    }

    fun buildSummary(context: Context?, message: RelationLevelTipMessage?): Spannable {
        if (message == null) {
            return SpannableString("")
        }

        val text = String.format(
            "",
            message.intimateLevel
        )

        return SpannableString(text)
    }

    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        return buildSummary(context, content as RelationLevelTipMessage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_relation_level_tip_im_item, parent, false)
        return ViewHolder(parent.context, layout)
    }

    protected fun bindTip(
        leftHolder: ViewHolder?,
        rightHolder: ViewHolder?,
        content: RelationLevelTipMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        leftHolder ?: return
        content ?: return
        uiMessage ?: return

        val bgResId =
            leftHolder.getView<LinearLayout>(com.faceunity.R.id.ll_root)
        val hasPermission = content.isHasNewPermission
        if (hasPermission) {
            bgResId?.setBackgroundResource(R.drawable.bg_intimacy_level_upgrade_im_long)
            leftHolder.setVisible(R.id.text_slogan, false)
            leftHolder.setVisible(R.id.rl_permission, true)
            leftHolder.setText(R.id.text_permission, content.permissionText)
            val icon = leftHolder.getView<ImageView>(R.id.image_permission)
            if (icon != null) {
                ImageUtils.loadImage(icon, content.permissionImgUrl)
            }
        } else {
            bgResId?.setBackgroundResource(R.drawable.bg_intimacy_level_upgrade_im_sort)
            leftHolder.setVisible(R.id.text_slogan, true)
            leftHolder.setVisible(R.id.rl_permission, false)
        }

        val femaleAvatar = leftHolder.getView<ImageView>(R.id.image_female_avatar)
        if (femaleAvatar != null) {
            val avatar = UserUtils.getAvatarUrl()
            ImageUtils.loadWithPlaceholder(femaleAvatar, avatar, R.drawable.default_room_user)
        }

        val maleAvatar = leftHolder.getView<ImageView>(R.id.image_male_avatar)
        if (maleAvatar != null) {
            val userInfo = getUserInfo(uiMessage.targetId)
            val avatar = userInfo?.data?.pic
            ImageUtils.loadWithPlaceholder(maleAvatar, avatar, R.drawable.default_room_user)
        }

        val intimateLevel = leftHolder.getView<TextView>(R.id.text_intimacy_text)
        if (intimateLevel != null) {
            intimateLevel.text = String.format("", content.intimateLevel)
        }

        val value = leftHolder.getView<TextView>(R.id.text_intimacy_value)
        if (value != null) {
            val text = SpannableStringBuilder()
            val prefix = SpannableString(content.intimateVal.toString())
            prefix.setSpan(AbsoluteSizeSpan(28, true), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.append(prefix)
            val suffix = SpannableString("")
            suffix.setSpan(AbsoluteSizeSpan(14, true), 0, suffix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text.append(suffix)

            value.text = text
        }

    }

    override fun onItemClick(
        holder: ViewHolder,
        data: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return handleTipClick(
            holder,
            data as RelationLevelTipMessage,
            uiMessage,
            position,
            list,
            listener
        )
    }

    protected fun handleTipClick(
        holder: ViewHolder,
        message: RelationLevelTipMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        listener?.onViewClick(5, uiMessage)
        return true
    }
}
