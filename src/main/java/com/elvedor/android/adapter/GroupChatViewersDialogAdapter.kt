/*
 * Binds each viewer of a group voice chat into a row with the same profile fields and family role
 * tag as the seat request list. openManager decides whether two manager buttons appear. One is an
 * invite button whose label and colors depend on item.isInvited. The other is a button styled the
 * same on every row. The tag text in bindItem and createRoleBackground branch on the same
 * FamilyMemberRole values and must be kept in step.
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
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.SexAgeTextView

/**
 * openManager is fixed when the adapter is built, so changing it means making a new adapter.
 */
class GroupChatViewersDialogAdapter(private val openManager: Boolean) : BaseQuickAdapter<GroupVoiceChatViewersResult.Item, BaseViewHolder>(R.layout.layout_group_chat_viewers_item) {
    override fun convert(helper: BaseViewHolder, item: GroupVoiceChatViewersResult.Item) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: GroupVoiceChatViewersResult.Item) {
        // When pic is null or empty, the image view is left as it is rather than cleared. When
        // avatar_frame is null or empty, the frame image is cleared.
        if(!item.pic.isNullOrEmpty()) {
            ImageUtils.loadImage(helper.getView<ImageView>(R.id.image_viewer_portrait), item.pic)
        }
        if(!item.avatar_frame.isNullOrEmpty()) {
            ImageUtils.loadImage(helper.getView<ImageView>(R.id.image_viewer_frame), item.avatar_frame)
        } else {
            helper.getView<ImageView>(R.id.image_viewer_frame).setImageDrawable(null)
        }
        // The badge is shown when no_bility is set, and set to GONE otherwise, so a recycled row
        // drops an earlier badge.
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
        // level is passed as text, so setText does not read it as a string resource id.
        helper.setText(R.id.view_level, item.level.toString())
        val viewUserTag = helper.getView<TextView>(R.id.text_user_tag)
        // Patriarch, deputy and elders each get their own label. Any other role string hides the
        // tag with GONE.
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
        // Button visibility, text and colors are all set on every bind, in both branches. A
        // recycled row always matches the current openManager and isInvited.
        if (openManager) {
            viewGuestInvite.visibility = View.VISIBLE
            viewGuestSetting.visibility = View.VISIBLE
            // Invited and not-invited viewers differ in label, text color and fill color. Both are
            // set here, so a row never keeps the other state's look.
            if (item.isInvited) {
                viewGuestInvite.text = "已邀请"
                viewGuestInvite.setTextColor(Color.parseColor("#949499"))
                viewGuestInvite.background = createCornerBackground(Color.parseColor("#F0F0F5"))
            } else {
                viewGuestInvite.text = "邀请上麦"
                viewGuestInvite.setTextColor(Color.WHITE)
                viewGuestInvite.background = createCornerBackground(Color.parseColor("#BE7DFF"))
            }
            viewGuestSetting.text = "抱ta上麦"
            viewGuestSetting.setTextColor(Color.WHITE)
            viewGuestSetting.background = createCornerBackground(Color.parseColor("#605AFF"))
        } else {
            // Without openManager, both buttons are GONE and take no space in the row.
            viewGuestInvite.visibility = View.GONE
            viewGuestSetting.visibility = View.GONE
        }
    }

    /**
     * Patriarch gets the first gradient pair, and deputy and elders share the second, each with
     * radius 8 through DisplayUtils.toAutoSizePixelsFloat. Other roles yield null, though bindItem
     * only calls this for the three listed roles.
     */
    private fun createRoleBackground(familyRole: String): Drawable? {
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
     * Builds a new solid drawable with radius 15 on each call, so each button gets its own
     * instance.
     */
    private fun createCornerBackground(color: Int): Drawable {
        return PaintDrawable(color).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(15f))
        }
    }
}
