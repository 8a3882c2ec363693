/*
 * Full-screen bottom dialog that previews the local camera before joining a room stage, then
 * starts streaming through RoomStageLiveManager. The constructor makes sure the Zego SDK is ready
 * and wires the buttons. The buttons do nothing until showWithManager() supplies the manager,
 * binds the preview surface and sets the audio and video state. The start button then either
 * requests stream info and closes the dialog, or hands the chosen voice or video mode to the
 * manager.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.faceunity.ui.BeautyControlView
import com.faceunity.utils.DensityUtil
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.RoomStageLiveManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.TextureVideoViewOutlineProvider
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.SenseTimeManagerForFilter
import com.sensetime.utils.cache.BeautyDataHelper

@NBSInstrumented
class StageVideoDialog constructor(
    context: Context,
    layoutResID: Int = R.layout.layout_mc_video
) : BaseDialog(context, layoutResID, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM) {

    /**
     * Null until showWithManager() runs; the button handlers use safe calls, so clicks before then
     * are ignored.
     */
    var liveManager: RoomStageLiveManager? = null

    var filterManager: SenseTimeManagerForFilter? = null

    private fun resetState() {}

    init {
        // Runs before prepare() so the SDK is initialised first.
        ensureZegoInit()
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            this.dismiss()
        }
        ZegoApiManager.getInstance().setupVideoCapture()
        resetState()

        ImageUtils.loadBlurredUrl(
            findViewById<ImageView>(R.id.imgBg),
            UserUtils.getUserInfoResult()?.getData_2()?.getPicUrl()?:"",
            10,
            R.drawable.default_user_bg,
            100,
            200
        )

        // Rounded clipping of the preview needs view outlines, which exist from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<TextureView>(R.id.textureView)
                .outlineProvider = TextureVideoViewOutlineProvider(DensityUtil.a(18f, context), true)
            findViewById<TextureView>(R.id.textureView).clipToOutline = true
        }

        findViewById<BeautyControlView>(R.id.beautyControlView).apply {
            // 设置底部弹出框 白色背景
            setContentBackground(-0x1)
        }
        findViewById<RelativeLayout>(R.id.rlVideoContent)
            ?.layoutParams
            ?.apply {
                height = DensityUtil.a(466.0f)
            }

        findViewById<TextView>(R.id.starLive).setOnClickListener {
            liveManager?.apply {
                // Marks a request in progress; showWithManager resets it to false each time the
                // dialog opens.
                requesting = true
                // handleStageType is used only for a non-zero seat that is not already pushing,
                // with mode "voice" or "video". In PK mode, on seat 0, or while pushing, stream
                // info is requested and the dialog closes at once.
                if (seatIndex != 0 && !pushing) {
                    val mode = if (voiceMode) "voice" else "video"
                    if (pkMode) {
                        requestStreamInfo()
                        this@StageVideoDialog.dismiss()
                    } else {
                        handleStageType(seatIndex, mode, this@StageVideoDialog)
                    }
                } else {
                    requestStreamInfo()
                    this@StageVideoDialog.dismiss()
                }
            }
        }
        // Switches to voice only without closing the dialog; the next showWithManager turns video
        // back on.
        findViewById<TextView>(R.id.closeCamera).setOnClickListener {
            liveManager?.setVideoEnabled(false)
            liveManager?.voiceMode = true
        }

    }

    fun showWithManager(mcManager: RoomStageLiveManager) {
        super.show()

        liveManager = mcManager
        resetState()

        // Clears any requesting flag left over from an earlier start click.
        mcManager.requesting = false
        mcManager.bindPreviewView(findViewById<TextureView>(R.id.textureView))
        // Encoder config and auto-start are applied only when not already on stage, and auto-start
        // follows whether a preview is running.
        if (mcManager.isOnStage().not()) {
            mcManager.applyEncodeConfig()
            mcManager.setAutoStart(mcManager.isPreviewing)
        }
        mcManager.notifyStageChanged()

        // Every opening mutes and re-enables video, overriding an earlier closeCamera press.
        mcManager.setMuted(true)
        mcManager.setVideoEnabled(true)

        filterManager?.resetSticker()
        filterManager?.setStickerPath(null as String?)
        // Update button visibility based on mode
        if (mcManager.isOnStage()) {
            findViewById<TextView>(R.id.starLive).visibility = View.GONE
            findViewById<TextView>(R.id.closeCamera).visibility =
                if (mcManager.voiceMode) View.GONE else View.VISIBLE
        } else {
            findViewById<TextView>(R.id.starLive).visibility = View.VISIBLE
            findViewById<TextView>(R.id.closeCamera).visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        BeautyDataHelper.saveCache()
    }

    companion object {
        /**
         * Returns at once when the SDK reports it is initialised. Otherwise it initialises the
         * SDK, stops the player for the current room's id and broadcasts a room refresh. Being in
         * the companion lets it run without a dialog instance.
         */
        fun ensureZegoInit() {
            if (ZegoApiManager.getInstance().isInitialized()) return

            LogUtils.log("Zego", "videoFilterCreate \u6ca1\u6709\u521d\u59cb\u5316")
            ZegoApiManager.getInstance().initSdk()
            StreamPlayerManager.stopPlay(
                LiveCommonData.getRoomId().toString()
            )
            DataChangeNotification.getInstance()
                .notifyChanged(IssueKey.ISSUE_ROOM_REFRESH)
        }
    }
}
