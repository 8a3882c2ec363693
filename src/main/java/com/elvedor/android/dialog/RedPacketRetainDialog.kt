/*
 * Shows a centered, full-width retention dialog with the user's avatar and three exits, reporting
 * a screen-start event when it is created and the matching screen-end event on every dismissal.
 * The get button dismisses and, when PPUserGroupData holds a group id, opens a RongIM group
 * conversation with it; the cancel text dismisses and then calls closeListener; the close icon and
 * the root background only dismiss.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.elvedor.android.base.PPUserGroupData

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * 红包挽留弹窗
 */
class RedPacketRetainDialog(
    context: Context,
    private val closeListener: () -> Unit
) : BaseDialog(context, R.layout.layout_red_packet_retain_dialog,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    init {
        SensorsUtils.getInstance().reportScreenStart("Aftc011")
        val self = this
        findViewById<ConstraintLayout>(R.id.bg_root).setOnClickListener {
            self.dismiss()
        }

        val url = UserUtils.getAvatarUrl()
        ImageUtils.loadImage(findViewById<RoundedImageView>(R.id.image_avatar), url)
        findViewById<ImageView>(R.id.image_get).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackClickWithContent(null, "Aftc011b001")
            self.dismiss()
            // Without an exclusive group id nothing opens after dismissal; the id is passed as a
            // string, and the conversation starts from the clicked view's context, because `it`
            // here is the click listener's view.
            PPUserGroupData.exclusiveCSInfo?.groupId?.let { groupId ->
                RongIM.getInstance().startConversation(it.context,
                    Conversation.ConversationType.GROUP, groupId.toString(), "")
            }
        }
        findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackClickWithContent(null, "Aftc011b002")
            self.dismiss()
            // Only this button notifies the caller; the close icon sends the same click event but
            // skips closeListener.
            self.closeListener()
        }
        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackClickWithContent(null, "Aftc011b002")
            self.dismiss()
        }
    }

    /**
     * Every exit path calls dismiss, so the end report here pairs with the start report in init.
     */
    override fun dismiss() {
        super.dismiss()
        SensorsUtils.getInstance().reportScreenEnd("Aftc011")
    }
}
