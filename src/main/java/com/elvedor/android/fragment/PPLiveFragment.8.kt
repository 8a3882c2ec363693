/*
 * Runs one side of a one-to-one live call. It checks camera and microphone permissions, publishes
 * its own stream and plays the other side's through Zego products, and picks the cover images
 * shown while video is off. permissionVerify either proceeds through hasPermissions or starts the
 * denial flow. That flow's dialogs return through two activity-result launchers into
 * checkHasPermission, which proceeds or quits. Callbacks share state: pushStatus is set in
 * starPublishStream and read when play succeeds and when covers are drawn, and playStreamSucceed
 * gates starEvaluate. onZegoDestroy detaches every listener before stopping streams and logging
 * out of the room.
 */
package com.elvedor.android.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.faceunity.ui.BeautyControlView
import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.common.RoundImageView
import com.valmenix.yuanquan.R
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPPermissionDialog2
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.helper.hasPermission
import com.elvedor.android.helper.resolveWheatUserStatus
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.view.PPLivePrepareShowView
import com.zego.zegoliveroom.entity.ZegoStreamInfo

/**
 * Acts as the listener for data changes, keyboard height, room events and Zego push and pull
 * callbacks, so all of these land on the same fields.
 */
class PPLiveFragment : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack,
    ZegoPushCallBack {

    private var ppLiveUser: PPLiveUser? = null
    private var playingStreamInfo: PPPlayingStreamData? = null

    private var mIsVoiceCall = false
    /**
     * Null and false differ: hasPermissions treats both as not active, but dimCameraCover's checks
     * of isUserActive == false skip null.
     */
    private var isUserActive: Boolean? = null
    private var isFateMatch: Boolean? = null
    private var isRequestPermission: Int = 0

    private var pick_id: String? = null
    private var pickSource: String? = null
    /**
     * Set to true only in onPlayStreamSucceed and never reset here, so once playback starts
     * starEvaluate always opens the evaluation page.
     */
    private var playStreamSucceed: Boolean = false
    /**
     * Holds the WheatUserStatus type string chosen in starPublishStream and stays null until that
     * method passes its guards.
     */
    private var pushStatus: String? = null
    private var heightProvider: KeyboardHeightProvider? = null

    // back from the app settings page: check the permissions again
    private val launchStartActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkHasPermission("REQUEST_PERMISSION_QUIT")
        }

    /**
     * Both launchers are field initializers because registerForActivityResult must run before the
     * fragment is created. This callback ignores the granted map and re-reads the real grants in
     * checkHasPermission, so granting only some permissions still quits.
     */
    private var againRequestLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            checkHasPermission("REQUEST_PERMISSION_QUIT_AGAIN")
        }

    /**
     * For non-isPeiPei calls the icon is refreshed with this side's own pushStatus, not the peer's
     * status.
     */
    override fun onPlayStreamSucceed(streamID: String?) {
        reportEvent("onPlayStreamSucceed", "streamId:${streamID}")
        playStreamSucceed = true
        //拉流成功后移除 展示view
        removeDelayView()
        if (!isPeiPei()) {
            updateIcon(pushStatus)
        }
        reportInvite(1, null)
    }

    override fun onStreamUpdated(type: Int, zegoStreamInfos: Array<ZegoStreamInfo>, s: String?) {
        reportEvent("onStreamUpdated", "type:${type},s :${s}")
    }

    override fun onRetryPushStream(roomId: String?) {
        reportEvent("onRetryPushStream", "roomId:${roomId}")
        // Retries reuse the stored pick_id, so the retried publish is tied to the same pick as the
        // first attempt.
        starPublishStream(roomId, pick_id)
    }


    //断网后 拉流断开， 推流断开
    override fun onZegoDestroy() {
        reportEvent("onZegoDestroy", "pickId:${pick_id}")

        // Listeners are cleared first, then publishing and playing stop, and the room logout comes
        // last.
        getZegoPlayingProduct().setZegoPullCallBack(null)
        getZegoPublishProduct().setZegoPushCallBack(null)
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(null)
        getZegoPublishProduct().stopPublishing()
        getZegoPlayingProduct().stopPlaying()
        // The specific stream is stopped only when both playingStreamInfo and its stream_url are
        // non-null.
        playingStreamInfo?.stream_url?.let {
            getZegoPlayingProduct().stopPlayingStream(it)
        }
        getZegoRoomProduct().logoutRoom()
    }

    /**
     * 权限验证
     */
    override fun permissionVerify() {
        when {
            // Every permission returned by getWheatPermission must be granted; one missing
            // permission sends the call into the denial flow.
            hasAllPermissions(requireContext(), getWheatPermission()) -> {
                hasPermissions()
            }
            else -> {
                onPermissions()
            }
        }
    }

    private fun hasPermissions() {
        reportEvent("HasPermission", "isUserActive:${isUserActive},isFateMatch:${isFateMatch}")
        // isUserActive wins over isFateMatch. When both are null or false, the call still enters
        // the room the same way as a fate match.
        if (isUserActive == true) {
            //我主动搭讪
            doPickRequest()
        } else if (isFateMatch == true) {
            //用户主动缘分匹配
            toLiveRoom()
        } else {
            //被动邀请
            toLiveRoom()
        }
    }

    //拒绝权限后
    private fun onPermissions() {
        isRequestPermission = 1
        val cameraPermissionName =
            PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
        val audioPermissionName =
            PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
        // Voice calls ask only for audio, while video calls name both camera and audio in the
        // message.
        val permissions = if (mIsVoiceCall) {
            "我们需要${audioPermissionName}权限才能进行${audioPermissionName}的开关"
        } else {
            "我们需要${cameraPermissionName}和${audioPermissionName}权限才能进行${cameraPermissionName}和${audioPermissionName}的开关"
        }
        if (isPeiPei()) {
            // shouldShowRequestPermissionRationale is false after a permanent denial, before any
            // request, or when the permission is already granted, so "allow" here means no
            // rationale is due. For example, in a video call with camera denied once (rationale
            // true) and audio granted (false), voiceAllow is true and the settings dialog is
            // shown.
            var cameraAllow = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            var voiceAllow =
                !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
            if (mIsVoiceCall) {
                if (voiceAllow) {
                    againShowPermissionDialog(permissions)
                } else {
                    showPermissionDialog(permissions)
                }
            } else if (cameraAllow || voiceAllow) {
                againShowPermissionDialog(permissions)
            } else {
                showPermissionDialog(permissions)
            }
        } else {
            // Non-isPeiPei calls only show a toast and go on without the permissions;
            // starPublishStream later derives pushStatus from whatever is actually granted.
            PromptUtils.showToast(permissions)
            hasPermissions()
        }
    }

    private fun againShowPermissionDialog(permissions: String) {
        reportEvent("againShowPermissionDialog", permissions)
        // The first action hangs up, and the second opens this app's system settings page.
        // Returning from that page runs launchStartActivity's callback, which re-checks.
        PPPermissionDialog(
            requireActivity(),
            permissions,
            {
                //同意权限申请挂断
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT_AGAIN")
                if (VoiceChatRoom.getInstance().isJoined()) {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            },
            {
                val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)
                )
                launchStartActivity.launch(intent)
            }).show()
    }

    private fun showPermissionDialog(permissions: String) {
        reportEvent("showPermissionDialog", permissions)
        // Its second action asks for the runtime permissions again, and the answer is handled by
        // againRequestLauncher.
        PPPermissionDialog2(
            requireActivity(),
            permissions,
            {
                //同意权限申请挂断
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT")
                if (VoiceChatRoom.getInstance().isJoined()) {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            },
            {
                againRequestLauncher.launch(getWheatPermission())
            }).show()
    }

    /**
     * The event string is passed to logoutRoom as the quit reason, so the settings path and the
     * re-request path can be told apart.
     */
    private fun checkHasPermission(event: String) {
        when {
            hasAllPermissions(requireContext(), getWheatPermission()) -> {
                hasPermissions()
            }
            else -> {
                reportInvite(0, "没有给权限")
                logoutRoom(event)
                // The voice room is told to re-enter only when VoiceChatRoom reports it is still
                // joined.
                if (VoiceChatRoom.getInstance().isJoined()) {
                    DataChangeNotification.getInstance()
                        .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            }
        }
    }


    //使用同一个封面
    override fun dimCameraCover() {
        // isPeiPei calls always use the peer's picture. Otherwise, only an invited call where both
        // sides share a sex uses it; for example, peer BOY, self BOY and isUserActive false give
        // isSame true and playingStreamInfo.pic.
        val isProtraitStreamID = isPeiPei()
        // same sex on both sides when invited: show the other side's cover
        val isSame =
            if (!isProtraitStreamID) {
                if (isUserActive == false) {
                    (ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) ||
                        (ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex)
                } else {
                    false
                }
            } else true
        val pic = if (!isSame) {
            UserUtils.getUserInfoResult()?.data_2?.picUrl
        } else {
            playingStreamInfo?.pic
        }
        ImageUtils.loadWithPlaceholder(
            view?.findViewById<RoundImageView>(R.id.mIVUserAvatar),
            pic,
            R.drawable.default_user_bg
        )
        ImageUtils.loadBlurredUrl(
            view?.findViewById<ImageView>(R.id.mIVMark),
            pic,
            2,
            R.drawable.default_user_bg,
            100,
            100
        )

        // Voice calls choose their picture again: this user's own picture when isPeiPei and the
        // peer is a boy, or when invited and the peer is not a girl. A peer with null sex counts
        // as not a girl. Every other case uses the peer's picture.
        if (mIsVoiceCall) {
            var isProtraitStreamPic = false

            if (isPeiPei() && ppLiveUser?.sex == Sex.BOY.sex) {
                isProtraitStreamPic = true
            }

            if (isUserActive == false && ppLiveUser?.sex != Sex.Girl.sex) {
                isProtraitStreamPic = true
            }
            val pictureUrl = if (isProtraitStreamPic) {
                UserUtils.getUserInfoResult()?.data_2?.picUrl
            } else {
                playingStreamInfo?.pic
            }
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                pictureUrl,
                2,
                R.drawable.default_user_bg,
                100,
                100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                pictureUrl, R.drawable.default_user_bg
            )
        } else {
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                pic,
                2,
                R.drawable.default_user_bg,
                100,
                100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                pic, R.drawable.default_user_bg
            )
        }
        // The camera view follows the peer's call_status for isPeiPei calls and same-sex invited
        // calls, and follows this side's pushStatus in every other case.
        if (!isPeiPei()) {
            if (isUserActive == false) {
                if (ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                    changeCameraView(playingStreamInfo?.call_status)
                } else if (ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex) {
                    changeCameraView(playingStreamInfo?.call_status)
                } else {
                    changeCameraView(pushStatus)
                }
            } else {
                changeCameraView(pushStatus)
            }
        } else {
            changeCameraView(playingStreamInfo?.call_status)
        }
    }

    override fun starPublishStream(streamId: String?, pickId: String?) {
        reportEvent("starPublishStream", "streamId:${streamId}, pickId:${pickId}")
        // Publishing is skipped once the activity is gone or finishing.
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        // A null or empty streamId stops here with a failure toast and leaves pushStatus as it
        // was.
        if (TextUtils.isEmpty(streamId)) {
            PromptUtils.showToast("连麦失败")
            return
        }
        //推流
        pushStatus = resolveWheatUserStatus(
            hasPermission(requireContext(), Manifest.permission.CAMERA),
            hasPermission(requireContext(), Manifest.permission.RECORD_AUDIO),
            mIsVoiceCall
        ).type
        // The MARRIAGE_LOT source forces voice-only publishing, whatever the grants are.
        if (pickSource == "MARRIAGE_LOT") {
            pushStatus = WheatUserStatus.VOICE.type
        }
        // streamId is non-empty at this point, so toString() passes the real id rather than the
        // text "null".
        getZegoPublishProduct().startPublishing(
            streamId, pushStatus,
            pickId, streamId.toString()
        )
    }

    override fun startPlayingStream(streamId: String?, status: String?, mPreview: TextureView) {
        reportEvent("startPlayingStream", "streamId:${streamId}, status:${status}")
        getZegoPlayingProduct().startPlayingStream(streamId, status, mPreview)
    }

    /**
     * Redirects the player's output to a different TextureView without restarting the stream.
     */
    fun updateTextureView(mPreview: TextureView) {
        getZegoPlayingProduct().setPlayView(mPreview)
    }

    // hand the publisher's preview view back to the player
    fun restoreTextureView() {
        // Does nothing when the publisher has no preview view.
        getZegoPublishProduct().getPreviewView()?.let {
            getZegoPlayingProduct().setPlayView(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The gift dialog is dismissed together with the view so it does not outlive the layout it
        // belongs to.
        getGiftDialog().dismiss()
        SensorsUtils.getInstance()
            .reportScreenEnd("Af005")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard height provider is closed here, together with the prepare view's players.
        heightProvider?.close()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
    }

    //开启美颜
    private fun showBeautyControlView() {
        // The click is reported with the peer's user_id.
        SensorsAutoTrackUtils.getInstance().trackSimpleClick(null, "Af008b012", ppLiveUser?.user_id)
        // The panel is shown only when it is GONE, so an INVISIBLE panel stays hidden.
        view?.findViewById<BeautyControlView>(R.id.beautyControlView)
            ?.takeIf { it.visibility == View.GONE }?.let {
                it.visibility = View.VISIBLE
            }
        ZegoApiManager.getInstance()
    }

    fun starEvaluate() {
        // The evaluation page opens only if the peer's stream was played at least once. A call
        // that never played instead asks a still-joined voice room to re-enter.
        if (playStreamSucceed) {
            if (null != activity) {
                DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.ISSUE_CLOSE_IM_PAGE_HALF)
                PPUIManager.openEvaluate(activity!!)
            }
        } else {
            if (VoiceChatRoom.getInstance().isJoined()) {
                DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }
        }
    }
}
