/*
 * Plays a remote Zego stream into a TextureView and watches its health. A play-state listener
 * installed at construction does two things: it records success, or it stops the stream and asks
 * the fragment to replay it, logging out of the room after five retries. startPlaying starts a
 * main-thread handler loop that polls the heart-pick status every 10 seconds and schedules a "poor
 * network" hint after 5 seconds; a successful play cancels the hint and the connect timeout. A
 * CANCEL status, or six consecutive poll failures, shows a dialog whose confirm button logs out.
 * release must be called to end the loop and dismiss the hint dialog.
 */
package com.elvedor.android.factory

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.TextureView
import android.view.View
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ZegoApiManager
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PickHeartResult
import com.elvedor.android.bean.WheatUserStatus
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.PPCommonDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.fragment.PPLiveFragment
import com.elvedor.android.fragment.PPLiveFragmentInGame
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.bindPlayerCallback
import com.elvedor.android.repo.RetrofitRepo

/**
 * 拉流类
 */
class PPZegoPlayingProduct(var mFragment: LocalFragment) :ZegoPlayingProduct{
    /**
     * The status last given to startPlaying; it only appears in the text of reported events.
     */
    private var playStatus: String? = null
    /**
     * Set by startPlaying after playback begins and read by updatePlayView; stopPlaying does not
     * clear it.
     */
    var streamId: String? = null
    /**
     * A shared room instance from ZegoApiManager; the init block installs this object's play-state
     * listener on it.
     */
    private val mZegoRoom = ZegoApiManager.getInstance().getLiveRoom()
    /**
     * Counts consecutive failed heart-pick polls and is reset to 0 by any successful response; at
     * 6 or more, every further failure shows the logout dialog again.
     */
    private var pickFailCount = 0
    private var tipDialog: PPTipDialog? = null
    private var pullCallBack: ZegoPullCallBack? = null
    /**
     * Set to true on the first state code 0 and never reset; the hint dialog's cancel button only
     * logs out while it is still false.
     */
    private var pullSucceeded = false
    /**
     * Counts replays since the last success; it is reset to 0 when state code 0 arrives.
     */
    private var pullRetryCount = 0
    companion object {
        const val PICK_HEART_MSG = 10019
        const val SHOW_HINT_MSG = 10020
        const val CONNECT_TIMEOUT_MSG = 10021    }

    /**
     * Runs on the main looper, so dialogs and fragment calls happen on the UI thread. Fragment
     * actions only happen for PPLiveFragment and PPLiveFragmentInGame; any other LocalFragment
     * gets no logout or replay.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                PICK_HEART_MSG -> {
                    checkPickHeart()
                    // Reposts itself every 10,000 ms whatever the poll result, so the loop only
                    // ends when removeCallbacksAndMessages runs in release or after in-game poll
                    // failures, or when a CANCEL status shows the logout dialog.
                    sendEmptyMessageDelayed(PICK_HEART_MSG,(10 * 1000).toLong())
                }
                SHOW_HINT_MSG -> {
                    // Skips the hint when the activity is gone or finishing, so no dialog is shown
                    // on a dead window.
                    if (mFragment.getActivity() == null || mFragment.getActivity()?.isFinishing == true){
                        return
                    }
                    showPullHint()
                }
                // This message is posted 10 s after the user chooses to keep waiting in the hint
                // dialog, and it is removed when the stream succeeds.
                CONNECT_TIMEOUT_MSG -> {
                    if (mFragment is PPLiveFragment) {
                        (mFragment as PPLiveFragment).logoutRoom("USER_PLAY_STREAM_CONNECT_TIME_OUT")
                    } else if (mFragment is PPLiveFragmentInGame) {
                        (mFragment as PPLiveFragmentInGame).logoutRoom("USER_PLAY_STREAM_CONNECT_TIME_OUT")
                    }
                    PromptUtils.showToast("连接超时，请重新发起聊天")
                }
            }

        }
    }

    init {
        mZegoRoom.bindPlayerCallback {
            replacePlayStateUpdateListener { stateCode, streamID ->
                reportPlayEvent("拉流回调,Code=$stateCode&status=$playStatus","PULL_STREAM_RESULT",streamID)
                when(stateCode) {
                    // The code treats state code 0 as success and any other code as failure.
                    0 -> {
                        pullSucceeded = true
                        mHandler.removeMessages(SHOW_HINT_MSG)
                        mHandler.removeMessages(CONNECT_TIMEOUT_MSG)
                        if (tipDialog?.isShowing == true) {
                            tipDialog?.dismiss()
                        }
                        pullRetryCount = 0
                        pullCallBack?.onPlayStreamSucceed(streamID)
                    }
                    else -> {
                        // Failures 1 to 5 each stop the stream and replay the fragment's current
                        // stream info, with pullRetryCount going from 0 to 5. The sixth failure in
                        // a row finds the count at 5 and logs out with USER_PLAY_STREAM_FAILURE.
                        if( pullRetryCount < 5) {
                            pullRetryCount++
                            stopPlaying(streamID)
                            if (mFragment is PPLiveFragment) {
                                (mFragment as PPLiveFragment).onPlayStream((mFragment as PPLiveFragment).playingStreamInfo)
                            } else if (mFragment is PPLiveFragmentInGame) {
                                (mFragment as PPLiveFragmentInGame).onPlayStream((mFragment as PPLiveFragmentInGame).getPlayingStreamInfo())
                            }
                        } else {
                            if (mFragment is PPLiveFragment) {
                                (mFragment as PPLiveFragment).logoutRoom("USER_PLAY_STREAM_FAILURE")
                            } else if (mFragment is PPLiveFragmentInGame) {
                                (mFragment as PPLiveFragmentInGame).logoutRoom("USER_PLAY_STREAM_FAILURE")
                            }
                        }
                    }
                }
            }
        }
    }

    override fun setPullCallBack(callback: ZegoPullCallBack?) {
        pullCallBack = callback
    }

    override fun startPlaying(streamId: String?, status: String?,mPreview:TextureView) {
        reportPlayEvent("isPeiPei=${isPeiPei()}&status=$status," +
                "checkStreamId:${TextUtils.isEmpty(streamId)}","startPlayingStream",streamId)
        // A null or empty stream id hides the preview and returns before any handler message is
        // posted, so no poll loop or hint starts.
        if (TextUtils.isEmpty(streamId)){
            mPreview.visibility = View.INVISIBLE
            PromptUtils.showToast("拉取对方画面失败，请重新发起。")
            return
        }
        this.playStatus = status
        mPreview.visibility = View.VISIBLE
        mZegoRoom.startPlayingStream(streamId, mPreview)
        this.streamId = streamId
        // Turns on the stream's video and audio to match the wheat status, right after playback
        // starts.
        updateStreamStatus(status, streamId)
        mZegoRoom.setViewMode(1, streamId)
        // The first heart-pick check runs at once, and the handler then repeats it every 10 s.
        mHandler.removeMessages(PICK_HEART_MSG)
        mHandler.sendEmptyMessage(PICK_HEART_MSG)
        // The hint appears after 5,000 ms unless a state code 0 removes this message first.
        mHandler.removeMessages(SHOW_HINT_MSG)
        mHandler.sendEmptyMessageDelayed(SHOW_HINT_MSG,(5 * 1000).toLong())
    }

    /**
     * Maps status to tracks: MUTE plays video only, VOICE plays audio only, and NORMAL plays both.
     * VOICE_MUTE, null or any other value turns both off.
     */
    override fun updateStreamStatus(status: String?, streamId: String?) {
        val isMute = status == WheatUserStatus.MUTE.type
        val isVoice = status == WheatUserStatus.VOICE.type
        val isNormal = status == WheatUserStatus.NORMAL.type
        val isVoiceMute = status == WheatUserStatus.VOICE_MUTE.type

        mZegoRoom.activateVideoPlayStream(streamId, isMute || isNormal)
        mZegoRoom.activateAudioPlayStream(streamId, isVoice || isNormal)

    }

    /**
     * Only stops the Zego stream; the handler loop, the dialogs and streamId are left as they are.
     */
    override fun stopPlaying(streamID: String) {
        reportPlayEvent("isPeiPei=${isPeiPei()}&status=${this.playStatus}",
            "USER_PLAY_STREAM_STOP",streamID)
        mZegoRoom.stopPlayingStream(streamID)
    }

    /**
     * Clears every pending message, including the self-repeating poll, the hint and the connect
     * timeout. It does not stop the stream itself.
     */
    override fun release() {
        mHandler.removeCallbacksAndMessages(null)
        if (tipDialog?.isShowing == true) {
            tipDialog?.dismiss()
        }
    }

    //更新拉流播放View
    fun updatePlayView(textureView: TextureView){
        // Uses the id stored by the last successful startPlaying; it is null if playback never
        // started.
        mZegoRoom.updatePlayView(streamId,textureView)
    }

    /**
     * Each event is tagged ZEGO_PLAY_STREAM and flushed right away rather than waiting for a
     * batch.
     */
    private fun reportPlayEvent(content: String?,event:String?,streamId:String?) {
        val eventParam = EventParam()
        eventParam.event = event ?: ""
        eventParam.content = content ?: ""
        eventParam.streamId = streamId
        eventParam.event_type = "ZEGO_PLAY_STREAM"
        MemeReporter.instance.reportInfo(eventParam)
        MemeReporter.instance.flush()
    }
    /**
     * 检测心动是否取消
     */
    private fun checkPickHeart() {
        // Only the two live fragment types carry a pick_id; any other fragment yields null, and
        // the check then returns early.
        val pickId: String? = when (mFragment) {
            is PPLiveFragment -> {
                (mFragment as PPLiveFragment).pick_id
            }
            is PPLiveFragmentInGame -> {
                (mFragment as PPLiveFragmentInGame).getPick_id()
            }
            else -> {
                null
            }
        }
        // The fragment's TAG is attached to the request, and "null" is used for other fragment
        // types.
        val tag = when (mFragment) {
            is PPLiveFragment -> {
                (mFragment as PPLiveFragment).TAG
            }
            is PPLiveFragmentInGame -> {
                (mFragment as PPLiveFragmentInGame).getTAG()
            }
            else -> {
                "null"
            }
        }
        // Without a pick id no request is made, but the handler keeps rescheduling the check.
        if (TextUtils.isEmpty(pickId)) {
            return
        }

        // The request runs asynchronously; its callbacks update pickFailCount and may show the
        // logout dialog.
        RetrofitRepo.getPpApiService().getPickHeart(pickId.orEmpty()).setClass(PickHeartResult::class.java).setTag(tag).enqueue(object : RequestCallback<BaseResult> {

            override fun onRequestFailure(result: BaseResult?) {
              handlePickFailure(result as PickHeartResult?)
            }

            override fun onRequestSuccess(result: BaseResult?) {
               handlePickSuccess(result as PickHeartResult?)
            }

            private fun handlePickSuccess(result: PickHeartResult?) {
                pickFailCount = 0
                val pickStatus = result?.data?.pick_status
                // Only the exact value CANCEL matters, and the dialog is skipped while video runs
                // inside a small game.
                if (!TextUtils.isEmpty(pickStatus) && pickStatus == "CANCEL") {
                    if (!PPSmallGameHelper.getInstance().isVideoInGame()) {
                        mHandler.removeMessages(PICK_HEART_MSG)
                        showLogoutDialog("PICK_HEART_CANCEL")
                    }
                }
            }

            private fun handlePickFailure(result: PickHeartResult?) {
                pickFailCount += 1
                // For example, five failures leave the count at 5 and do nothing; the sixth
                // reaches 6 and shows the dialog, unless video is in a game.
                if (pickFailCount >= 6) {
                    if (!PPSmallGameHelper.getInstance().isVideoInGame()) {
                        showLogoutDialog("PICK_HEART_ERROR_$pickFailCount")
                        // For the in-game fragment only, the whole handler is cleared after the
                        // dialog, which ends polling, the hint and the timeout.
                        if (mFragment is PPLiveFragmentInGame) {
                            mHandler.removeCallbacksAndMessages(null)
                        }
                    }
                }
            }
        })
    }

    /**
     * The content string becomes the logout reason passed to the fragment when the user confirms.
     */
    private fun showLogoutDialog(content: String) {
        //提示网络波动，确认后退出房间
        val context = mFragment.getContext()
        // With no context, only a toast is shown and the room is not left.
        if (context == null) {
            PromptUtils.showToast("当前网络存在波动，请稍后重新发起")
            return
        }

        val failDialog = PPCommonDialog(context, "提示", object : PPCommonDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                if (mFragment is PPLiveFragment) {
                    (mFragment as PPLiveFragment).logoutRoom(content)
                } else if (mFragment is PPLiveFragmentInGame) {
                    (mFragment as PPLiveFragmentInGame).logoutRoom(content)
                }
            }
        }).setContent("当前网络存在波动，请稍后重新发起")
            .setConfirmText("确定").hideCancel().disableOutsideTouch()

        // The dialog cannot be cancelled and has no cancel button or outside touch, so the only
        // way to close it is confirm, which logs out.
        failDialog.setCancelable(false)
        failDialog.show()
    }

    private fun showPullHint() {
        // The user can cancel, which logs out if the stream has not yet succeeded, or confirm,
        // which starts the 10 s connect timeout.
        if (tipDialog?.isShowing == true) {
            tipDialog?.dismiss()
        }
        tipDialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(mFragment.getContext()).createTitleSteps("当前网络状态差")
            .createContentSteps("是否继续等待？")
            .setCancelListener { _ ->
                if (!pullSucceeded) {
                    if (mFragment is PPLiveFragment) {
                        (mFragment as PPLiveFragment).logoutRoom("USER_CONNECT_5_SECOND_TIME_OUT")
                    } else if (mFragment is PPLiveFragmentInGame) {
                        (mFragment as PPLiveFragmentInGame).logoutRoom("USER_CONNECT_5_SECOND_TIME_OUT")
                    }

                }
            }
            .setConfirmListener { _ -> mHandler.sendEmptyMessageDelayed(CONNECT_TIMEOUT_MSG, (10 * 1000).toLong()) }
            .build()
        // The hint dialog cannot be dismissed by touching outside it or pressing back, so the user
        // must choose one of the two buttons.
        tipDialog?.setCanceledOnTouchOutside(false)
        tipDialog?.setCancelable(false)
        tipDialog?.show()
    }

}
