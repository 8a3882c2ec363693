/*
 * Binds each applicant in a group voice chat seat request list into the viewer row layout:
 * portrait, frame, nobility badge, VIP icon, name, sex and age, level and a family role tag. Every
 * row then gets the same two action buttons, labeled approve and reject, with backgrounds from
 * createCornerBackground. The tag text in bindItem and createRoleBackground branch on the same
 * FamilyMemberRole values. A new role must be added to both to get both a label and a background.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.SexAgeTextView

class GroupChatApplyManagerAdapter : BaseQuickAdapter<GroupVoiceChatApplySeatListResult.Item, BaseViewHolder>(R.layout.layout_group_chat_viewers_item) {

    override fun convert(helper: BaseViewHolder, item: GroupVoiceChatApplySeatListResult.Item) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: GroupVoiceChatApplySeatListResult.Item) {
        // A null or empty pic leaves the portrait view as it is rather than clearing it; a null or
        // empty avatar_frame clears the frame view below.
        if(!item.pic.isNullOrEmpty()) {
            ImageUtils.loadImage(helper.getView<ImageView>(R.id.image_viewer_portrait), item.pic)
        }
        if(!item.avatar_frame.isNullOrEmpty()) {
            ImageUtils.loadImage(helper.getView<ImageView>(R.id.image_viewer_frame), item.avatar_frame)
        } else {
            helper.getView<ImageView>(R.id.image_viewer_frame).setImageDrawable(null)
        }
        // setVisible(true) makes the badge VISIBLE, and the else branch sets it to GONE. This way
        // a recycled row never keeps an earlier user's badge.
        if(!item.no_bility.isNullOrEmpty()) {
            helper.setVisible(R.id.image_nobility_tag, true)
            helper.setImageResource(R.id.image_nobility_tag, CommonUtils.getNobilityIconRes(item.no_bility))
        } else {
            helper.setGone(R.id.image_nobility_tag, true)
        }
        // Users who are not VIP get GONE for the VIP icon.
        helper.setGone(R.id.image_viewer_vip, !item.isVip)
        helper.setText(R.id.text_viewer_username, item.nickname)
        val viewSexAge = helper.getView<SexAgeTextView>(R.id.view_sex_age)
        viewSexAge.setAge(item.age)
        viewSexAge.setSex(item.sex)
        // level goes through toString so setText takes it as text, not as the Int string-resource
        // overload.
        helper.setText(R.id.view_level, item.level.toString())
        val viewUserTag = helper.getView<TextView>(R.id.text_user_tag)
        // Roles are compared as strings against the FamilyMemberRole values. Any other role,
        // including an unknown one, hides the tag with GONE.
        when {
            item.family_role == FamilyMemberRole.PATRIARCH.value -> {
                viewUserTag.visibility = View.VISIBLE
                viewUserTag.text = "族长"
                viewUserTag.background = createRoleBackground(item.family_role)
            }
            item.family_role == FamilyMemberRole.DEPUTY.value -> {
                viewUserTag.visibility = View.VISIBLE
                viewUserTag.text = "副族长"
                viewUserTag.background = createRoleBackground(item.family_role)
            }
            item.family_role == FamilyMemberRole.ELDERS.value-> {
                viewUserTag.visibility = View.VISIBLE
                viewUserTag.text = "长老"
                viewUserTag.background = createRoleBackground(item.family_role)
            }
            else -> {
                viewUserTag.visibility = View.GONE
            }
        }
        val viewGuestInvite = helper.getView<TextView>(R.id.text_guest_invite)
        val viewGuestSetting = helper.getView<TextView>(R.id.text_guest_setting)
        // Both buttons are reset to VISIBLE with fixed text, text color and background on every
        // bind. No row depends on an earlier bind.
        viewGuestInvite.visibility = View.VISIBLE
        viewGuestInvite.text = "通过"
        viewGuestInvite.setTextColor(Color.WHITE)
        viewGuestInvite.background = createCornerBackground(Color.parseColor("#FF5454"))
        viewGuestSetting.visibility = View.VISIBLE
        viewGuestSetting.text = "拒绝"
        viewGuestSetting.setTextColor(Color.parseColor("#949499"))
        viewGuestSetting.background = createCornerBackground(Color.parseColor("#F0F0F5"))
    }

    /**
     * Returns a two-color gradient running top-left to bottom-right, with corner radius 8 passed
     * through DisplayUtils.toAutoSizePixelsFloat. Deputy and elders share the second color pair.
     * Any other role yields null, which would leave the tag with no background.
     */
    private fun createRoleBackground(familyRole: String?): Drawable? {
        return when {
            familyRole == FamilyMemberRole.PATRIARCH.value -> {
                GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(Color.parseColor("#FF7A00"), Color.parseColor("#FF9900"))).apply {
                    cornerRadius = DisplayUtils.toAutoSizePixelsFloat(8f)
                }
            }
            familyRole == FamilyMemberRole.DEPUTY.value || familyRole == FamilyMemberRole.ELDERS.value -> {
                GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(Color.parseColor("#FFC738"), Color.parseColor("#FFBD12"))).apply {
                    cornerRadius = DisplayUtils.toAutoSizePixelsFloat(8f)
                }
            }
            else -> null
        }
    }

    /**
     * Builds a solid fill of the given color with radius 15 passed through
     * DisplayUtils.toAutoSizePixelsFloat. Each call makes a new drawable, so the two buttons never
     * share one instance.
     */
    private fun createCornerBackground(color: Int): Drawable {
        return PaintDrawable(color).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(15f))
        }
    }
}
