/*
 * Builds the anchor's bottom button bar of a call (the anchor-side twin of PPUserBottomControlView):
 * camera, microphone and beauty taps check the runtime permission and broadcast through
 * DataChangeNotification, the message tap opens the input layout, the gift tap opens the gift
 * dialog, and hang-up is broadcast with the ANCHOR role. setUserInfo keeps the other party and
 * copies its id and nickname into LiveCommonData.
 */
package com.elvedor.android.view

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.PromptUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.bean.PLATFORMROLE
import com.elvedor.android.helper.hasPermission

/**
 * Inflates pp_view_user_bottom_control; an id below that the layout lacks leaves that button
 * without a listener, because the lookups use safe calls.
 */
class PPAnchorBottomControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var liveUser: PPLiveUser? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pp_view_user_bottom_control, this, true)
        // Listeners are bound after inflation, since before it findViewById finds none of the
        // buttons.
        initClickListeners()
    }

    // 语音通话时隐藏摄像头与美颜按钮
    fun setVoiceCall(isVoiceCall: Boolean) {
        // Camera and beauty buttons are GONE in a voice call and VISIBLE in a video call.
        val cameraVisibility = if (isVoiceCall) View.GONE else View.VISIBLE
        // In a voice call the two placeholders turn INVISIBLE, which, unlike GONE, keeps their
        // space in the row; in a video call they are GONE.
        findViewById<ImageView>(R.id.view_voice_placeholder_front)?.visibility = if (isVoiceCall) View.INVISIBLE else View.GONE
        findViewById<ImageView>(R.id.view_voice_placeholder_last)?.visibility = if (isVoiceCall) View.INVISIBLE else View.GONE
        findViewById<ImageView>(R.id.mIVOpenCamera)?.visibility = cameraVisibility
        findViewById<ImageView>(R.id.mIVFaceUnity)?.visibility = cameraVisibility
    }

    fun setUserInfo(ppLiveUser: PPLiveUser?) {
        liveUser = ppLiveUser
        // A null user overwrites the shared values with id 0 and a null nickname.
        LiveCommonData.setLiveUserId(ppLiveUser?.user_id ?: 0)
        LiveCommonData.setLiveUserNickname(ppLiveUser?.nickname)
        // The app id is written as a string on each call, beside the user fields.
        LiveCommonData.setAppId(APIConfig.getAppId().toString())
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.mIVOpenCamera)?.setOnClickListener {
            // The permission is checked on every tap, so a grant or revoke made in settings
            // meanwhile is seen; without it a toast explains why nothing happens.
            if (hasPermission(context, Manifest.permission.CAMERA))
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_CAMERA)
            else
                PromptUtils.showToast("您还没有相机权限，暂时无法使用开启摄像头功能")
        }
        findViewById<ImageView>(R.id.mIVOpenVoice)?.setOnClickListener {
            // The microphone button follows the same pattern with RECORD_AUDIO.
            if (hasPermission(context, Manifest.permission.RECORD_AUDIO))
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_VOICE)
            else
                PromptUtils.showToast("您还没有麦克风权限，暂时无法使用开启麦克风功能")
        }
        // The message button only posts "SHOW"; whoever observes EVENT_SHOW_INPUT_LAYOUT opens the
        // input layout.
        findViewById<ImageView>(R.id.mIVMessage)?.setOnClickListener {
            LiveEventBus.get(PPConstant.EVENT_SHOW_INPUT_LAYOUT, String::class.java).post("SHOW")
        }
        findViewById<ImageView>(R.id.mIVGift)?.setOnClickListener {
            // The gift dialog is asked for by a bare event key with an empty payload.
            LiveEventBus.get("SHOW_GIFT_DIALOG", String::class.java).post("")
        }
        findViewById<ImageView>(R.id.mIVFaceUnity)?.setOnClickListener {
            // Beauty works on the camera picture, so it checks CAMERA rather than a permission of
            // its own.
            if (hasPermission(context, Manifest.permission.CAMERA))
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_BEAUTY_CONTROL_VIEW)
            else
                PromptUtils.showToast("您还没有相机权限，暂时无法使用美颜功能")
        }
        findViewById<ImageView>(R.id.mIVHangUp)?.setOnClickListener {
            // Hang-up needs no permission; the ANCHOR role goes along as the data, so receivers
            // learn which role ended the call.
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_PRIVATE_CHAT_HANG_UP, PLATFORMROLE.ANCHOR)
        }
    }
}
