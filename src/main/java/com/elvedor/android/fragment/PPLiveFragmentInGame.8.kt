/*
 * Runs the in-call screen of a paired live session: it checks camera and microphone permissions,
 * then either sends a pick request or enters the live room, publishes the local stream and plays
 * the other user's stream through the Zego product objects. Permission handling runs
 * permissionVerify, then hasPermissions or onPermissions, then a dialog, then the settings page or
 * a second system request, and ends in checkHasPermission, which either continues or leaves the
 * room. The fields mIsVoiceCall, isUserActive, ppLiveUser, playingStreamInfo and pushStatus decide
 * which avatar, cover and camera state dimCameraCover shows. onZegoDestroy detaches callbacks
 * before it releases the players.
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
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoVoiceRoom.VoiceChatRoom
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.common.RoundImageView
import com.valmenix.yuanquan.R
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.Sex
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPPermissionDialog2
import com.elvedor.android.factory.PPRoomProduct
import com.elvedor.android.factory.PPZegoPlayingProduct
import com.elvedor.android.factory.PPZegoPublishProduct
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.helper.hasPermission
import com.elvedor.android.helper.resolveWheatUserStatus
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.manager.PPUIManager

class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    /**
     * Starts at 0 and is set to 1 once onPermissions begins asking the user for permissions.
     */
    private var isRequestPermission = 0

    /**
     * When true, only the microphone matters: the prompt text names only audio, only the audio
     * rationale is checked, and the flag is passed to resolveWheatUserStatus.
     */
    private var mIsVoiceCall = false

    /**
     *PPLiveFragment中用到的AV变量
     */
    private var pick_id: String? = null

    /**
    是否已经拉流成功
     */
    private var playStreamSucceed = false

    /**拉流的地址**/
    private var playingStreamInfo: PPPlayingStreamData? = null

    /**陪陪的用户信息**/
    private var ppLiveUser: PPLiveUser? = null

    /**推流的状态**/
    private var pushStatus: String? = null

    /**
     * The three products are nullable and always called with ?., so any call made before they are
     * assigned does nothing.
     */
    private var zegoPlayingProduct: PPZegoPlayingProduct? = null

    private var zegoPublishProduct: PPZegoPublishProduct? = null

    private var zegoRoomProduct: PPRoomProduct? = null

    // Returning from the app settings page checks the permissions again
    private val launchStartActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result can arrive after the host activity has gone, so the null check must come
            // first; requireActivity throws when the fragment is detached.
            if (activity == null || requireActivity().isFinishing) return@registerForActivityResult
            checkHasPermission("SETTING_RESULT_NO_PERMISSION")
        }

    /*** isUserActive 是否为主动**/
    private var isUserActive: Boolean? = null

    /*** isFateMatch 是否为缘分卡匹配**/
    private var isFateMatch: Boolean? = null

    /**
     * The granted map in the result is ignored and the permissions are read again, so a partial
     * grant still counts as a failure and leads to logout.
     */
    private var againRequestLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (activity == null || requireActivity().isFinishing) return@registerForActivityResult
            checkHasPermission("AGAIN_REQUEST_PERMISSION_RESULT_NO_PERMISSION")
        }


    /** 申请权限角色方，权限无法使用退出房间  **/
    fun logoutRoom(event: String) {
        // Order matters: the event is reported and the log is flushed before finishCall tears down
        // the call, and only then is the host told. The as? cast makes the last step do nothing in
        // any other activity.
        reportEvent("LOG_OUT_ROOM", event)
        LogUtils.d("ccbbcc", "logoutRoom()")
        // 主动上报客户端记录日志
        MemeReporter.getInstance().flush()
        finishCall()
        (activity as? PPGamePlayingActivity)?.onPPLiveFinish()
    }

    fun starEvaluate() {
        // Evaluation opens only after a stream was actually pulled; otherwise, if the voice room
        // is still joined, a re-enter notification goes out instead.
        if (playStreamSucceed) {
            activity?.let {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_CLOSE_IM_PAGE_HALF)
                PPUIManager.openEvaluate(it)
            }
        } else {
            if (VoiceChatRoom.getInstance().isJoined()) {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }

        }
    }

    private fun showBeautyControlView() {
        // Records a page view tagged with the other user's id each time the panel is requested.
        SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af008b012", ppLiveUser?.user_id)
        view?.findViewById<BeautyControlView>(R.id.beautyControlView)
            ?.let { controlView ->
                if (controlView.visibility == View.GONE) {
                     view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility = View.VISIBLE
                }
            }
        ZegoApiManager.getInstance()
    }

    override fun onZegoDestroy() {
        // Callbacks are cleared first so that the release and stop calls below deliver no further
        // events to this fragment.
        reportEvent("onZegoDestroy", "pickId:$pick_id")
        zegoPlayingProduct?.setPullCallBack(null)
        zegoPublishProduct?.setPushCallback(null)
        ZegoApiManager.getInstance().getZegoLiveRoom().setZegoLivePlayerCallback(null)
        zegoPublishProduct?.switchCamera()
        zegoPlayingProduct?.release()
        // Playback is stopped only when a stream URL is known; with no playingStreamInfo this step
        // is skipped.
        playingStreamInfo?.stream_url?.let { zegoPlayingProduct?.stopPlaying(it) }
        zegoRoomProduct?.release()
    }

    override fun permissionVerify() {
        // Every permission returned by getWheatPermission must be granted; granting only some of
        // them takes the request path.
        if (hasAllPermissions(requireContext(), getWheatPermission())) {
            hasPermissions()
        } else {
            onPermissions()
        }
    }

    private fun hasPermissions() {
        reportEvent("HasPermission", "isUserActive:$isUserActive,isFateMatch:$isFateMatch")
        // Only an explicit true sends the pick request; false or null enters the live room
        // directly.
        if (isUserActive == true) {
            doPickRequest()
        } else {
            toLiveRoom()
        }
    }

    private fun onPermissions() {
        isRequestPermission = 1
        val cameraLabel = PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
        val voiceLabel = PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
        // Both labels come from PermissionUtils, so the text follows that helper's wording for
        // each permission.
        val permissionStr: String = if (mIsVoiceCall) {
            "我们需要${voiceLabel}权限才能进行${voiceLabel}的开关"
        } else {
            "我们需要${cameraLabel}和${voiceLabel}权限才能进行${cameraLabel}和${voiceLabel}的开关"
        }

        // Only this role is asked for permissions; the other role just sees a toast and carries on
        // without them.
        if (isPeiPei()) {
            // A false rationale means either the permission was never asked for or it was denied
            // with "don't ask again", and in both cases the system dialog cannot be relied on. For
            // example, in a video call with a false camera rationale and a true audio rationale,
            // the second-prompt dialog is shown.
            val isFirstPermission = !shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)
            val isFirstRecPermission = !shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
            if (mIsVoiceCall) {
                if (isFirstRecPermission) { // 二次提示权限弹窗
                    againShowPermissionDialog(permissionStr)
                } else {
                    showPermissionDialog(permissionStr)
                }
            } else {
                if (isFirstPermission || isFirstRecPermission) { // 二次提示权限弹窗
                    againShowPermissionDialog(permissionStr)
                } else {
                    showPermissionDialog(permissionStr)
                }
            }
        } else {
            PromptUtils.showToast(permissionStr)
            hasPermissions()
        }
    }

    private fun againShowPermissionDialog(tip: String) {
        reportEvent("againShowPermissionDialog", tip)
        // The first lambda handles a refusal and leaves the room; the trailing lambda opens this
        // app's settings page, and its return is handled by launchStartActivity.
        PPPermissionDialog(requireActivity(),
            tip,
            {
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT_AGAIN")
                if (VoiceChatRoom.getInstance().isJoined()) {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            }) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val packageName = context!!.packageName
            // The package: URI tells ACTION_APPLICATION_DETAILS_SETTINGS which app's details to
            // open.
            intent.data = Uri.fromParts("package", packageName, null)
            launchStartActivity.launch(intent)
        }.show()
    }

    private fun showPermissionDialog(tip: String) {
        reportEvent("showPermissionDialog", tip)
        PPPermissionDialog2(requireActivity(),
            tip,
            {
                reportInvite(0, "没有给权限")
                logoutRoom("NO_PROMPT_PERMISSION_QUIT")
                if (VoiceChatRoom.getInstance().isJoined()) {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
                }
            }) {
            // Asks again for the same permission set that permissionVerify checks, with the result
            // handled by againRequestLauncher.
            againRequestLauncher.launch(getWheatPermission())
        }.show()
    }

    /**
     * The event string names the path that failed and is passed on to logoutRoom's report.
     */
    private fun checkHasPermission(event: String) {
        if (hasAllPermissions(requireContext(), getWheatPermission())) {
            hasPermissions()
        } else {
            reportInvite(0, "没有给权限")
            logoutRoom(event)
            if (VoiceChatRoom.getInstance().isJoined()) {
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_VOICE_ROOM_AGAIN_ENTER)
            }
        }
    }

    override fun dimCameraCover() {
        // 获取用户信息
        var imageUrl = if (isPeiPei()) {
            playingStreamInfo?.pic
        } else {
            if (isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                playingStreamInfo?.pic
            } else if (isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex ) {
                playingStreamInfo?.pic
            } else {
                UserUtils.getUserInfoResult()?.data_2?.picUrl
            }
        }

        ImageUtils.loadWithPlaceholder(
            view?.findViewById<RoundImageView>(R.id.mIVUserAvatar),
            imageUrl,
            R.drawable.default_user_bg
        )
        ImageUtils.loadBlurredUrl(
            view?.findViewById<ImageView>(R.id.mIVMark),
            imageUrl,
            2,
            R.drawable.default_user_bg,
            100,
            100
        )
        if (mIsVoiceCall) {
            // In voice calls the cover image is chosen again. For example, this role with a male
            // partner shows the user's own picture, and so does any non-initiator whose partner is
            // not a girl; everyone else sees the remote picture.
            imageUrl = if ((isPeiPei() && ppLiveUser?.sex == Sex.BOY.sex) ||
                (isUserActive == false && ppLiveUser?.sex != Sex.Girl.sex)
            ) {
                UserUtils.getUserInfoResult()?.data_2?.picUrl
            } else {
                playingStreamInfo?.pic
            }
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                imageUrl,
                2,
                R.drawable.default_user_bg,
                100,100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                imageUrl,
                R.drawable.default_user_bg
            )
        } else {
            // In video calls the cover and the voice avatar reuse the image that was chosen for
            // the top avatar.
            ImageUtils.loadBlurredUrl(
                view?.findViewById<ImageView>(R.id.mCameraDim),
                imageUrl,
                2,
                R.drawable.default_user_bg,
                100,100
            )
            ImageUtils.loadWithPlaceholder(
                view?.findViewById<RoundedImageView>(R.id.iv_anchor_voice_avatar),
                imageUrl,
                R.drawable.default_user_bg)
        }

        // Uses the same rule as the top avatar: the remote call_status when the remote picture is
        // shown, otherwise this user's own pushStatus.
        if (isPeiPei()) {
            changeCameraView(playingStreamInfo?.call_status)
        } else {
            if (isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex) {
                changeCameraView(playingStreamInfo?.call_status)
            } else if (isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex) {
                changeCameraView(playingStreamInfo?.call_status)
            } else {
                changeCameraView(pushStatus)
            }
        }
    }

    override fun starPublishStream(streamId: String?, pickId: String?) {
        reportEvent("starPublishStream", "streamId:$streamId, pickId:$pickId")
        // Returns without any message while the activity is finishing, but an empty stream id gets
        // a failure toast.
        if (activity == null || (activity?.isFinishing == true)) return
        if (TextUtils.isEmpty(streamId)) {
            PromptUtils.showToast("连麦失败")
            return
        }

        val hasCamera = hasPermission(requireContext(), Manifest.permission.CAMERA)
        val hasMicrophone = hasPermission(requireContext(),
            Manifest.permission.RECORD_AUDIO)
        // The publish status comes from the permissions actually granted at this moment, not from
        // the earlier check, and is kept in pushStatus for dimCameraCover.
        val publishStatus = resolveWheatUserStatus(hasCamera, hasMicrophone, mIsVoiceCall)
        pushStatus = publishStatus.type

        // streamId cannot be empty here, so streamId.toString() passes the real id rather than the
        // text "null".
        zegoPublishProduct?.loginRoom(
            streamId,
            pushStatus,
            pickId,
            streamId.toString()
        )
    }

    override fun startPlayingStream(
        streamId: String?,
        status: String?,
        mPreview: TextureView
    ) {
        reportEvent("startPlayingStream", "streamId:$streamId, status:$status")
        // Playback is handed to the playing product with the remote status, which draws into the
        // given TextureView.
        zegoPlayingProduct?.startPlaying(
            streamId,
            status,
            mPreview
        )
    }

}
