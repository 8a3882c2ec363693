/*
 * Keeps shared small-game state in a singleton and drives the ways into a match. playMode,
 * gameType and inviteId are plain vars shared by every caller: handleInviteAccept and
 * showShareDialog write them, and the getters and is* checks read them back. randomMatchGame asks
 * the server about entry tickets. It then either opens PPGameMatchingActivity or shows a dialog
 * that leads to buying, sharing or a match without the prize. The other methods add, update and
 * remove float views on an activity's decorView, each found by a fixed view id, so repeated calls
 * reuse one view instead of stacking copies.
 */
package com.elvedor.android.helper

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.CheckIntoRollResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.activity.PPGameMatchingActivity
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.dialog.PPShareChannelDialog
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.RechargeHintFloatView
import com.elvedor.android.widget.SmallFloatTextureView
import com.elvedor.android.widget.SmallGameWaitAcceptFloatView
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import org.json.JSONObject

object PPSmallGameHelper {

    // Callers reach the singleton as getInstance() as well.
    @JvmStatic fun getInstance(): PPSmallGameHelper = this
    
    // 玩法类型定义
    const val gameInVideoType = "GAME_IN_VIDEO" // 游戏中带视频
    const val videoInGameType = "VIDEO_IN_GAME" // 视频中带游戏
    const val audioInGameType = "AUDIO_IN_GAME" // 语音中带游戏
    const val onlyGameType = "ONLY_GAME" // 单游戏
    
    /**
     * Starts as onlyGameType and, as a var on an object, stays set until something switches it.
     * The is* checks compare strings, so a value outside the four constants makes all of them
     * false.
     */
    private var playMode = onlyGameType // 默认单游戏模式
    
    /**
     * Read by getGameType and overwritten by setGameType, handleInviteAccept and showShareDialog,
     * so the last of those calls wins.
     */
    private var gameType = "BILLIARDS"
    /**
     * Null until setInviteId or an accepted invite in handleInviteAccept supplies a value.
     */
    private var inviteId : String? = null
    
    fun getGameType(): String {
        return gameType
    }
    
    fun setGameType(type: String) {
        gameType = type
    }
    
    fun getPlayMode(): String {
        return playMode
    }
    
    /**
     * Any string is accepted; nothing checks it against the four mode constants.
     */
    fun setPlayMode(mode: String) {
        playMode = mode
    }
    
    fun getInviteId(): String? {
        return inviteId
    }
    
    fun setInviteId(invId: String?) {
        inviteId = invId
    }
    
    fun isGameInVideo(): Boolean {
        return playMode == gameInVideoType
    }
    
    fun isVideoInGame(): Boolean {
        return playMode == videoInGameType
    }
    
    fun isAudioInGame(): Boolean {
        return playMode == audioInGameType
    }
    
    fun isOnlyGame(): Boolean {
        return playMode == onlyGameType
    }
    
    fun switchToGameInVideo() {
        playMode = gameInVideoType
    }
    
    fun switchToVideoInGame() {
        playMode = videoInGameType
    }
    
    fun switchToAudioInGame() {
        playMode = audioInGameType
    }
    
    fun switchToOnlyGame() {
        playMode = onlyGameType
    }
    
    /**
     * Handle InviteGameAcceptMessage and launch PPGamePlayingActivity
     * when it carries players, or both launch info and invitee info.
     */
    fun handleInviteAccept(message: MessageContent, activity: Activity?, isFamilyInvite: Boolean = false, isInviter: Boolean = false) {
        // Any other MessageContent subtype is ignored, and all shared state stays untouched.
        if (message !is InviteGameAcceptMessage) return

        // 有玩家列表，或同时有 launchInfo 和 inviteeInfo 时进入游戏
        val hasAccepted = (message.players != null && message.players.size > 0) ||
                          (message.launchInfo != null && message.inviteeInfo != null)
        // Example: an empty players list with launchInfo set but inviteeInfo null gives false, so
        // nothing happens. One player in the list is enough on its own.
        if (!hasAccepted) return

        // This check comes after the acceptance check, so a null activity also leaves playMode,
        // gameType and inviteId unchanged.
        activity ?: return
        // With a non-empty extra, only the voice_type_tag value GAME_IN_VIDEO changes the mode;
        // any other tag leaves playMode as it was. A malformed extra makes JSONObject throw, which
        // ends the method before the launch. An empty or null extra resets to single-game mode.
        if (!TextUtils.isEmpty(message.extra)) {
            val extra = JSONObject(message.extra)
            val voiceTypeTag = extra.optString("voice_type_tag")
            if (gameInVideoType == voiceTypeTag) {
                switchToGameInVideo()
            }
        } else {
            switchToOnlyGame()
        }
        // State is written before the launch, so once the playing activity starts, getGameType and
        // getInviteId already return this invite's values.
        gameType = message.gameType
        inviteId = message.inviteId
        PPGamePlayingActivity.start(activity, message)
    }
    
    /**
     * The gameType parameter shadows the property and is passed unchanged into launches and
     * listeners. The property itself changes only if the share button reaches showShareDialog.
     */
    fun randomMatchGame(gameType: String, isFamilyInvite: Boolean = false) {
        RetrofitRepo.getPpApiService()
            .getCheckIntoRoll()
            .setClass(CheckIntoRollResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                
                // A null result or null data does nothing. into_roll_count is read as (count ?: 0)
                // > 0, so a missing count counts as no tickets. Example: a count of 2 starts
                // matching at once with true as the last flag, while a count of 0 or null builds
                // the ticket dialog.
                fun onCheckSuccess(result: CheckIntoRollResult?) {
                    result?.let {
                        val checkIntoRoll = result.data
                        checkIntoRoll?.let { checkData ->
                            if (checkData.into_roll_count ?: 0 > 0) {
                                PPGameMatchingActivity.start(
                                    ActivityManager.getInstance().currentActivity,
                                    gameType,
                                    isFamilyInvite,
                                    true,
                                    true
                                )
                            } else {
                                // The cancel button buys a ticket at into_roll_price, confirm
                                // shares, and the extra button starts a match with the last flag
                                // false. Sharing is live only when share_get_into_roll_limit is
                                // exactly false. When it is null or true, the button shows the
                                // limit text on the grey background and a tap does nothing.
                                // Example: a null limit shows the limit-reached text, and tapping
                                // it opens no share dialog.
                                PPTipDialog.DialogStepBuilder
                                    .create()
                                    .createContextSteps(ActivityManager.getInstance().currentActivity)
                                    .createTitleSteps("入场券不足")
                                    .createContentSteps("分享游戏节给好友，可获得入场券参与游戏节，更可获得百万游戏节大奖")
                                    .setCancelText("${result.data?.into_roll_price}柠檬买券").withCancelTextColor(
                                        (ActivityManager.getInstance().currentActivity?.resources?.getColor(com.faceunity.R.color.colorWhite))
                                            ?: 0xFFFFFF
                                    ).withCancelBackground(
                                        R.drawable.pp_shape_confirm_btn_bg
                                    )
                                    .setConfirmText(if (checkData?.share_get_into_roll_limit == false) "分享免费领券" else "今日分享已达上限").withConfirmBackground(
                                        if (checkData?.share_get_into_roll_limit != false) R.drawable.bg_dialog_pp_tip_btn_cancel else R.drawable.pp_shape_confirm_btn_bg
                                    ).withConfirmTextColor(
                                        ActivityManager.getInstance().currentActivity!!.resources.getColor(if (checkData?.share_get_into_roll_limit == false) com.faceunity.R.color.colorWhite else R.color.color_FF949499)
                                    )
                                    .setShowCloseButton(true)
                                    .setCloseBtnText("随便玩玩，放弃奖金")
                                    .setCancelListener {
                                        // The current activity is looked up again when the button
                                        // is tapped, not when the dialog was built.
                                        buyIntoRoll(ActivityManager.getInstance().currentActivity, gameType, isFamilyInvite)
                                    }.setConfirmListener {
                                        if (checkData?.share_get_into_roll_limit == false) showShareDialog(
                                            (ActivityManager.getInstance().currentActivity as FragmentActivity).getSupportFragmentManager(),
                                            gameType
                                        )
                                    }.setCloseListener {
                                        PPGameMatchingActivity.start(ActivityManager.getInstance().currentActivity, gameType, isFamilyInvite, true, false)
                                    }
                                    .withCancelable(false)
                                    .build()
                                    .show()
                            }
                        }
                    }
                }
                
                fun onCheckFailure(result: CheckIntoRollResult?) {
                }

                override fun onRequestFailure(p0: BaseResult?) {
                    onCheckFailure(p0 as CheckIntoRollResult?)
                }

                // Both callbacks cast the BaseResult to CheckIntoRollResult, the class passed to
                // setClass, before handing it on.
                override fun onRequestSuccess(p0: BaseResult?) {
                    onCheckSuccess(p0 as CheckIntoRollResult?)
                }
            })
            
    }
    
    private fun showShareDialog(fragmentManager: FragmentManager, gameType: String) {
        // Stores the chosen game in the shared gameType before the share dialog opens, so later
        // getGameType calls return it.
        this.gameType = gameType
        PPShareChannelDialog
            .newInstance("share_game_festival_ticket")
            .show(fragmentManager, "PPShareChannelDialog")
    }
    
    /**
     * On success a toast reports one ticket bought and matching starts at once with the given
     * context. On failure only a toast is shown, nothing is launched and the request is not
     * retried.
     */
    private fun buyIntoRoll(context: Context, gameType: String, isFamilyInvite: Boolean = false) {
        RetrofitRepo.getPpApiService()
            .getBuyIntoRoll()
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestFailure(p0: BaseResult?) {
                    PromptUtils.showToast("购买失败，如想参与游戏节请先购买入场券")
                }

                override fun onRequestSuccess(p0: BaseResult?) {
                    PromptUtils.showToast("成功购买1张入场券，正为您匹配对手，请稍候")
                    PPGameMatchingActivity.start(context, gameType, isFamilyInvite, true, true, false, null)
                }
            })
    }

    /**
     * 启动匹配
     */
    fun startMatching(context: Context?, gameType: String, isFamilyInvite: Boolean = false) {
        // A null context does nothing. Unlike randomMatchGame, no ticket check is made, and both
        // trailing flags are false.
        context?.let {
            PPGameMatchingActivity.start(it, gameType, isFamilyInvite, false, false)
        }
    }
    
    /**
     * 启动匹配（带额外参数）
     */
    fun startMatchingWithExtras(context: Context?, gameType: String, isFamilyInvite: Boolean = false, 
                               targetUid: String? = null, theme: String? = null) {
        // Same as startMatching, but passes true as the sixth flag, plus targetUid and theme,
        // which may be null.
        context?.let {
            PPGameMatchingActivity.start(it, gameType, isFamilyInvite, false, false, true, targetUid, theme)
        }
    }

    /**
     * Finds or creates the hint on the decorView. A new RechargeHintFloatView is added full size
     * with the fixed id, while an existing one only gets applyMargins. setData runs in both cases,
     * so calling again with a new duration updates the same view instead of adding a second one.
     */
    fun showRechargeHint(activity: Activity, durationMillis: Long) {
        // The cast expects the window's decorView to be a FrameLayout; any other type throws
        // ClassCastException.
        val root = activity.window.decorView as android.widget.FrameLayout
        var view = root.findViewById<RechargeHintFloatView?>(R.id.smallgame_recharge_float_view)
        if (view == null) {
            view = RechargeHintFloatView(activity)
            view.id = R.id.smallgame_recharge_float_view
            val lp = android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            root.addView(view, lp)
        } else {
            view.applyMargins()
        }
        view.setData(durationMillis)
    }

    fun hideRechargeHint(activity: Activity) {
        val root = activity.window.decorView as android.widget.FrameLayout
        val view = root.findViewById<RechargeHintFloatView?>(R.id.smallgame_recharge_float_view)
        view?.let {
            // stopCountdown runs first, so the countdown ends along with the view. If no view is
            // attached, nothing happens.
            it.stopCountdown()
            root.removeView(it)
        }
    }

    /**
     * 显示小浮窗视频TextureView
     */
    fun showSmallFloatVideo(activity: Activity) {
        // Reuses a view left by dimSmallFloatVideo by making it visible again and refreshing its
        // layout params. A new one is created only when none is attached. scheduleTextureUpdate
        // runs on both paths.
        val root = activity.window.decorView as android.widget.FrameLayout
        var view = root.findViewById<SmallFloatTextureView?>(R.id.smallgame_float_textureview)
        if (view == null) {
            view = SmallFloatTextureView(activity)
            view.id = R.id.smallgame_float_textureview
            val lp = android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            root.addView(view, lp)
        } else {
            view.visibility = android.view.View.VISIBLE
            view.updateLayoutParams()
        }
        view.scheduleTextureUpdate()
    }

    /**
     * 隐藏小浮窗视频
     */
    fun hideSmallFloatVideo(activity: Activity) {
        val root = activity.window.decorView as android.widget.FrameLayout
        val view = root.findViewById<SmallFloatTextureView?>(R.id.smallgame_float_textureview)
        // Removes the view entirely, so the next showSmallFloatVideo builds a fresh one.
        // dimSmallFloatVideo keeps it attached instead.
        view?.let { root.removeView(it) }
    }

    /**
     * Game description shown with the call over a game (set when the video page comes back).
     */
    var gameDesc: String? = null
        private set

    fun setGameDesc(activity: Activity, desc: String?) {
        gameDesc = desc
        refreshGameWindow(activity)
    }

    /**
     * Lays the float views of the activity out again after its page changed.
     */
    fun refreshGameWindow(activity: Activity) {
        val root = activity.window.decorView as android.widget.FrameLayout
        root.findViewById<SmallFloatTextureView?>(R.id.smallgame_float_textureview)?.updateLayoutParams()
        root.findViewById<SmallGameWaitAcceptFloatView?>(R.id.smallgame_wait_accept_float_view)?.updateLayoutMargins()
    }

    /**
     * 隐藏小浮窗视频（设为不可见，不移除）
     */
    fun dimSmallFloatVideo(activity: Activity) {
        val root = activity.window.decorView as android.widget.FrameLayout
        val view = root.findViewById<SmallFloatTextureView?>(R.id.smallgame_float_textureview)
        // Only sets INVISIBLE, so the view keeps its place in the layout and stays findable by id.
        // Nothing happens if it was never shown.
        view?.let { it.visibility = android.view.View.INVISIBLE }
    }

    /**
     * 显示等待对方接受的小浮窗
     */
    fun showWaitAcceptFloat(activity: Activity, message: Message?) {
        // A null message returns early and leaves any existing float as it is.
        val mesage = message ?: return
        val root = activity.window.decorView as android.widget.FrameLayout
        val existing = root.findViewById<SmallGameWaitAcceptFloatView?>(R.id.smallgame_wait_accept_float_view)
        if (existing == null) {
            val floatView = SmallGameWaitAcceptFloatView(activity)
            // A new view gets its data before it is attached. An existing one gets setData and
            // then updateLayoutMargins, so repeated calls refresh the one view.
            floatView.setData(mesage)
            floatView.id = R.id.smallgame_wait_accept_float_view
            val lp = android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            root.addView(floatView, lp)
        } else {
            existing.setData(mesage)
            existing.updateLayoutMargins()
        }
    }

    /**
     * 显示等待对方接受的小浮窗（指定游戏名）
     */
    fun showWaitAcceptFloatWithGame(activity: Activity, gameName: String) {
        val root = activity.window.decorView as android.widget.FrameLayout
        val existing = root.findViewById<SmallGameWaitAcceptFloatView?>(R.id.smallgame_wait_accept_float_view)
        if (existing == null) {
            val floatView = SmallGameWaitAcceptFloatView(activity)
            floatView.id = R.id.smallgame_wait_accept_float_view
            val lp = android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
            )
            root.addView(floatView, lp)
            // For a new view, showEnterGame runs after addView, whereas showWaitAcceptFloat calls
            // setData before adding.
            floatView.showEnterGame(gameName)
        } else {
            existing.showEnterGame(gameName)
            existing.updateLayoutMargins()
        }
    }

    /**
     * 隐藏等待对方接受的小浮窗
     */
    fun hideWaitAcceptFloat(activity: Activity) {
        val root = activity.window.decorView as android.widget.FrameLayout
        val view = root.findViewById<SmallGameWaitAcceptFloatView?>(R.id.smallgame_wait_accept_float_view)
        // hideWaitAcceptFloat and removeWaitAcceptFloat do the same thing: they remove the view by
        // id if it is present, and otherwise do nothing.
        view?.let { root.removeView(it) }
    }

    /**
     * 移除等待对方接受的小浮窗
     */
    fun removeWaitAcceptFloat(activity: Activity) {
        val root = activity.window.decorView as android.widget.FrameLayout
        val view = root.findViewById<SmallGameWaitAcceptFloatView?>(R.id.smallgame_wait_accept_float_view)
        view?.let { root.removeView(it) }
    }
}
