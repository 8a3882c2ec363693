/*
 * Shows the end-of-round result of a two-player small game and lets the user leave or ask for
 * another round. The left side holds one player and the right side the other, with their scores,
 * coin changes and status tags. The constructor splits the finished game's players into two sides,
 * binds the views and wires the two buttons. show() subscribes to leave, invite and join
 * notifications from DataChangeNotification and to message-expansion updates from RongIMClient
 * relayed through LiveEventBus, and dismiss() undoes them. Replay state lives in canReplay,
 * inviteMessage and the text of the inviteGameStateTips view, and onReplayClicked reads all three
 * to decide between sending an invite, accepting one, or handing control back to the listener.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GameFinance
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoForNoFestival
import com.welnotix.android.cloudapi.data.SmallGameUserInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.im.message.LeaveGameViewMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.StrokeTextView
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPGameMatchingActivity
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.roundview.RoundTextView

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import org.json.JSONObject

/**
 * The dialog is as wide as the screen minus 80 auto-sized pixels and as tall as its content. It
 * listens for data changes only between show() and dismiss().
 */
class SmallGameOverReslutDlgForNoFestival(context: Context, finishInfo: SmallGameFinishInfoForNoFestival, gameType: String, targetId: String) :
    BaseDialog(
        context,
        R.layout.small_game_over_result_dlg_for_no_festival,
        DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
        ViewGroup.LayoutParams.WRAP_CONTENT
    ),
    OnDataChangeObserver {
    /**
     * While this is null both buttons do nothing, because onExitClicked and onPlayAgainClicked
     * check it first. setListener must be called before the user can act.
     */
    private var listener: OnGameOverOperForNoFestivalListener? = null

    /**
     * Holds the latest invite seen. It is set by ISSUE_MM_INVITE_JOIN_GAME and by expansion
     * updates, and cleared by sendInvite. onReplayClicked takes the inviteId to accept from here.
     */
    private var inviteMessage: InviteJoinGameMessage? = null
    private var gameType: String
        private set
    /**
     * Sent as invitee_id whenever this dialog issues a new invite.
     */
    private var targetId: String

    /**
     * Kept in a field because registerObservers and dismiss both pass this same instance to the
     * RC_MSG_EXPANSION_UPDATE channel.
     */
    private val expansionObserver: RcMsgExpansionUpdate = RcMsgExpansionUpdate()

    /**
     * This initializer runs before the init block, so the value bindFinishInfo writes during
     * construction is the one that stays; moving this line below init would reset it to true. When
     * true, the replay button sends or accepts an invite. When false, it calls listener.onReplay
     * and dismisses.
     */
    private var canReplay = true

    /**
     * Assigned in init before anything reads it, which is what the !! uses below rely on.
     */
    private var finishInfo: SmallGameFinishInfoForNoFestival?

    init {
        this.gameType = gameType
        this.targetId = targetId
        // Each side is the first player whose win flag matches. If players is null or nothing
        // matches, that side stays null and its nickname is set to null. This writes into the
        // caller's object, which is the same object stored below.
        finishInfo.win_user_info =
            finishInfo.players?.firstOrNull { it.win }

        this.finishInfo = finishInfo.apply {
            lose_user_info =
                players?.firstOrNull { !it.win }
        }
        // Together with the empty onBackPressed, this leaves only the buttons and the handled
        // events able to close the dialog.
        setCanceledOnTouchOutside(false)
        // Must run after this.finishInfo is assigned, because bindFinishInfo reads kursaalType
        // from the field as well as from its parameter.
        bindFinishInfo(this.finishInfo)
        findViewById<TextView>(R.id.exitBtn)?.setOnClickListener { onExitClicked() }
        findViewById<TextView>(R.id.playAgainBtn)?.setOnClickListener { onPlayAgainClicked() }
    }

    private fun onExitClicked() {
        if (listener != null) {
            // Dismissing first removes every subscription before onExit runs. The replay paths do
            // the opposite and call the listener before dismissing.
            dismiss()
            listener!!.onExit()
        }
    }

    private fun onPlayAgainClicked() {
        if (listener != null) {
            onReplayClicked()
        }
    }

    override fun onDataChanged(message: IssueKey?, data: Any?) {
        when (message) {
            IssueKey.ISSUE_MM_LEAVE_GAME_VIEW -> {
                // Only a LeaveGameViewMessage carrying the current user's id is acted on; other
                // data or senders are ignored.
                val msg = (data as? Message)?.content
                if (msg is LeaveGameViewMessage) {
                    if (msg.user_id == UserUtils.getUserId()) {
                        // Outside kursaal mode the button is disabled and the tip hidden. In
                        // kursaal mode the button stays usable, but canReplay becoming false
                        // routes its click to listener.onReplay.
                        if (finishInfo?.kursaalType == null) disablePlayAgain()
                        canReplay = false
                        val winUserInfo = getWinnerInfo(finishInfo!!)
                        val loseUserInfo = getLoserInfo(finishInfo!!)
                        // Status 2 on the right side makes updateTagLayouts show the right tag
                        // layout with an emptied, grey first tag.
                        loseUserInfo?.status = 2
                        updateTagLayouts(winUserInfo, loseUserInfo)
                        // canReplay was just set false, so this closes the dialog in kursaal mode
                        // exactly when the tip shows the text set after the current user's own
                        // invite, and hands over to listener.onReplay.
                        if (finishInfo?.kursaalType != null && !canReplay
                            && findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text == "已发起邀战"
                        ) {
                            listener?.onReplay()
                            dismiss()
                        }
                    }
                }
            }
            IssueKey.ISSUE_MM_INVITE_JOIN_GAME -> {
                val msg = (data as? Message)?.content
                if (msg is InviteJoinGameMessage) {
                    this.inviteMessage = msg
                    // When the current user launched the invite, the left side gets status 1 (the
                    // pink "再来!" tag). Otherwise, if the invite has an id, the right side gets it
                    // and the tip shows the text that onReplayClicked checks before accepting.
                    if (msg.launchId == UserUtils.getUserId()) {
                        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text = "已发起邀战"
                        val winUserInfo = getWinnerInfo(finishInfo!!)
                        val loseUserInfo = getLoserInfo(finishInfo!!)
                        winUserInfo?.status = 1
                        updateTagLayouts(winUserInfo, loseUserInfo)
                    } else {
                        if (msg.inviteId != null) {
                            findViewById<RoundTextView?>(R.id.inviteGameStateTips)?.text = "对方已邀战"
                            val winUserInfo = getWinnerInfo(finishInfo!!)
                            val loseUserInfo = getLoserInfo(finishInfo!!)
                            loseUserInfo?.status = 1
                            updateTagLayouts(winUserInfo, loseUserInfo)
                        }
                    }
                }
            }
            IssueKey.ISSUE_MM_JOIN_GAME -> {
                // Non-Message data ends the handler here with no effect.
                val msg = (data as? Message) ?: return
                // While a PPGameMatchingActivity is on the stack, the join notice is ignored and
                // the dialog stays open. Otherwise the content goes to the listener and the dialog
                // closes.
                if (!ActivityManager.getInstance()
                        .hasActivityOfClass(
                          PPGameMatchingActivity::class.java
                        )
                ) {
                    val reqBean = msg.content
                    listener?.onGameMessage(reqBean)
                    dismiss()
                }
            }
            else -> {}
        }
    }

    fun registerObservers() {
        // The Rong IM listener is installed only when no PPConversationActivity exists. dismiss
        // clears it under the same test, so it only clears a listener this dialog could have set.
        if (!ActivityManager.getInstance().hasActivityOfClass(PPConversationActivity::class.java)) {
            RongIMClient.getInstance()
                .setMessageExpansionListener(object : RongIMClient.MessageExpansionListener {
                override fun onMessageExpansionUpdate(
                    stringStringMap: Map<String, String>?,
                    message: Message?
                ) {
                    LogUtils.d(
                        "MessageVM",
                        "MessageExpansionUpdate:$stringStringMap"
                    )

                    fun postExpansionUpdate(message: Message?) {
                        if (message != null) {
                            LiveEventBus.get<Message>(
                                IssueKey.RC_MSG_EXPANSION_UPDATE.name
                            ).post(message)
                        }
                    }
                    // Posting moves the update onto the UI thread, because handleInviteState
                    // changes views and performs a click.
                    ThreadManager.getInstance()
                        .runOnUIThread { postExpansionUpdate(message) }
                }

                override fun onMessageExpansionRemove(
                    strings: List<String>?,
                    message: Message?
                ) {
                }
            })
        }
        // expansionObserver is handed to the same channel the listener above posts to, which leads
        // to handleExpansionMessage.
        LiveEventBus
            .get<Any>(IssueKey.RC_MSG_EXPANSION_UPDATE.name)
            .observeForever(expansionObserver)
    }

    override fun show() {
        // Subscriptions are added on every show and removed on every dismiss, so a hidden dialog
        // reacts to none of these events.
        super.show()
        with(DataChangeNotification.getInstance()) {
            addObserver(IssueKey.ISSUE_MM_LEAVE_GAME_VIEW, this@SmallGameOverReslutDlgForNoFestival)
            addObserver(
                IssueKey.ISSUE_MM_INVITE_JOIN_GAME,
                this@SmallGameOverReslutDlgForNoFestival
            )
            addObserver(IssueKey.ISSUE_MM_JOIN_GAME, this@SmallGameOverReslutDlgForNoFestival)
        }
        registerObservers()
    }

    override fun dismiss() {
        super.dismiss()
        // Mirrors the test in registerObservers, so the expansion listener is cleared only in the
        // case where it was installed.
        if (!ActivityManager.getInstance().hasActivityOfClass(PPConversationActivity::class.java)) {
            RongIMClient.getInstance().setMessageExpansionListener(null)
        }
        LiveEventBus
            .get<Any>(IssueKey.RC_MSG_EXPANSION_UPDATE.name)
            .removeObserver(expansionObserver)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * With canReplay true: a hidden, empty tip means no invite exists yet, so one is sent. A tip
     * showing the other side's invite accepts the stored inviteId, and does nothing if that is
     * null. Any other tip text, such as after the user's own invite, does nothing, so repeated
     * clicks do not resend. With canReplay false, control returns to the listener.
     */
    fun onReplayClicked() {
        if (canReplay) {
            val inviteGameStateTips =
                findViewById<RoundTextView>(R.id.inviteGameStateTips)
            if (inviteGameStateTips != null && inviteGameStateTips.visibility == View.GONE && inviteGameStateTips.text == "") {
                sendInvite(gameType)
            } else if (findViewById<RoundTextView?>(R.id.inviteGameStateTips)?.text == "对方已邀战") {
                inviteMessage?.inviteId?.let { acceptInvite(it) }
            }
        } else {
            listener?.onReplay()
            dismiss()
        }
    }

    /**
     * Example body outside kursaal and video: {"type": gameType, "invitee_id": targetId,
     * "one_more": true}. Kursaal mode adds "mode": "KURSAAL" and "mode_arg": {"session":
     * kursaalType}. In-video play adds "special_mode": "PICK_IN" and "extra", which is a JSON
     * string rather than an object, holding pick_id and voice_type_tag.
     */
    private fun sendInvite(gameType: String) {
        val jsonHelper = PostJsonHelper()
        jsonHelper.put("type", gameType).put("invitee_id", targetId)
        if (finishInfo?.kursaalType != null) {
          val js = JSONObject()
          js.put("session", finishInfo?.kursaalType)
          jsonHelper.put("mode_arg", js)
          jsonHelper.put("mode", "KURSAAL")
        }
        if (PPSmallGameHelper.isGameInVideo()) {
            val js = JSONObject()
            try {
                js.put("pick_id", LiveCommonData.pickId)
                js.put("voice_type_tag", "GAME_IN_VIDEO")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            jsonHelper.put("special_mode", "PICK_IN")
            val extra = js.toString()
            jsonHelper.put("extra", extra)
        }
        jsonHelper.put("one_more", true)
        val body = jsonHelper.create()
        // Dropping the old invite first means a later click cannot accept an invite from before
        // this one. The new invite's state comes back through ISSUE_MM_INVITE_JOIN_GAME, not
        // through the empty success callback.
        this.inviteMessage = null
        RetrofitRepo.getPpApiService().sendGameInvite(body)
          .setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(entity: BaseResult?) {
                }

                override fun onRequestFailure(failResult: BaseResult?) {
                    // A failure with an empty or null server message is silent.
                    if (!TextUtils.isEmpty(failResult?.serverMsg)) PromptUtils.showToast(failResult?.serverMsg)
                }
            })
    }

    /**
     * Success is reported only through the SUCCESS expansion state. On failure the fixed fallback
     * text is used only when serverMsg is null.
     */
    fun acceptInvite(inviteId: String) {
        RetrofitRepo.getPpApiService().acceptGameInvite(inviteId)
          .setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(entity: BaseResult?) {
                }

                override fun onRequestFailure(failResult: BaseResult?) {
                    PromptUtils.showToast(failResult?.serverMsg ?: "接受请求失败")
                }
            })
    }

    fun setListener(listener: OnGameOverOperForNoFestivalListener?) {
        this.listener = listener
    }

    /**
     * Returns the player shown on the left: win_user_info when fInfo.win is true, otherwise
     * lose_user_info. The invite handling treats this side as the current user's, so after a lost
     * game this returns the losing player.
     */
    fun getWinnerInfo(fInfo: SmallGameFinishInfoForNoFestival): SmallGameUserInfo? {
        return if (fInfo.win) fInfo.win_user_info else fInfo.lose_user_info
    }

    /**
     * Returns the right-side player, always the opposite entry from getWinnerInfo.
     */
    fun getLoserInfo(fInfo: SmallGameFinishInfoForNoFestival): SmallGameUserInfo? {
        return if (fInfo.win) fInfo.lose_user_info else fInfo.win_user_info
    }

    fun bindFinishInfo(finishInfo: SmallGameFinishInfoForNoFestival?) {
        findViewById<StrokeTextView>(R.id.vsCount)?.resources?.getColor(R.color.color_925FCE)?.let {
            findViewById<StrokeTextView>(R.id.vsCount)?.setStrokeColor(it)
        }
        // With a null finishInfo only the vsCount stroke color is set, and every other view keeps
        // its layout defaults.
        if (finishInfo != null) {
            findViewById<TextView?>(R.id.dayCount)?.text =
                "今日已对决" + finishInfo.battle_today?.games + "场"
            // The day counter and score line read battle_today, while names, pictures and coins
            // come from the two sides chosen here.
            val winInfo = getWinnerInfo(finishInfo)
            findViewById<TextView>(R.id.leftNickName)?.text =
                winInfo?.nickname
            ImageUtils.loadSized(
                findViewById<RoundImageView>(R.id.leftPic), winInfo?.pic,
                DisplayUtils.toAutoSizePixels(50),
                DisplayUtils.toAutoSizePixels(50), R.drawable.default_user_bg
            )
            val loseInfo = getLoserInfo(finishInfo)
            updateTagLayouts(winInfo, loseInfo)
            findViewById<TextView>(R.id.rightNickName)?.text =
                loseInfo?.nickname
            ImageUtils.loadSized(
                findViewById<RoundImageView>(R.id.rightPic), loseInfo?.pic,
                DisplayUtils.toAutoSizePixels(50),
                DisplayUtils.toAutoSizePixels(50), R.drawable.default_user_bg
            )
            findViewById<TextView>(R.id.exitBtn)?.setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.playAgainBtn)?.setVisibility(View.VISIBLE)
            findViewById<StrokeTextView>(R.id.vsCount)?.text =
                "${finishInfo.battle_today?.score1} : ${finishInfo.battle_today?.score2}"
            // The left coin and unit are colored color_00D1FF and the right ones color_ff5f5f on a
            // win; the colors swap on a loss. The coin branch reads kursaalType from
            // this.finishInfo, and the replay-button branch below reads it from the parameter.
            if (finishInfo.win) {
                if (this.finishInfo?.kursaalType != null) {
                  val beans = GameFinance()
                  beans.happy_bean = finishInfo.win_user_info?.happy_bean ?: 0L
                  findViewById<TextView>(R.id.leftCoin)?.text =
                    "+" + beans.getFormatBeansV2()
                  // The loser's happy_bean is multiplied by -1 before formatting and shown after a
                  // minus sign. For example, a stored -300 is formatted from 300 and shown with
                  // "-" before it.
                  beans.happy_bean = (finishInfo.lose_user_info?.happy_bean
                      ?: 0L) * -1
                  findViewById<TextView>(R.id.rightCoin)?.text =
                    "-" + beans.getFormatBeansV2()
                  findViewById<TextView?>(R.id.leftUnit)?.visibility = View.VISIBLE
                  findViewById<TextView?>(R.id.rightUnit)?.visibility = View.VISIBLE
                } else {
                  // Outside kursaal mode the coins show a one-point tally, "+1" for the winning
                  // side and "+0" for the other, with the unit labels hidden.
                  findViewById<TextView?>(R.id.leftCoin)?.text = "+1"
                  findViewById<TextView>(R.id.rightCoin)?.text = "+0"
                  findViewById<TextView>(R.id.leftUnit)?.visibility = View.GONE
                  findViewById<TextView>(R.id.rightUnit)?.visibility = View.GONE
                }
                findViewById<TextView>(R.id.leftCoin)?.resources?.getColor(R.color.color_00D1FF)?.let {
                    findViewById<TextView>(R.id.leftCoin)?.setTextColor(it)
                }
                findViewById<TextView>(R.id.rightCoin)?.resources?.getColor(R.color.color_ff5f5f)?.let {
                    findViewById<TextView>(R.id.rightCoin)?.setTextColor(it)
                }
                findViewById<TextView>(R.id.leftUnit)?.resources?.getColor(R.color.color_00D1FF)?.let {
                    findViewById<TextView>(R.id.leftUnit)?.setTextColor(it)
                }
                findViewById<TextView>(R.id.rightUnit)?.resources?.getColor(R.color.color_ff5f5f)?.let {
                    findViewById<TextView>(R.id.rightUnit)?.setTextColor(it)
                }
                findViewById<ImageView?>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_victory)
            } else {
              if (this.finishInfo?.kursaalType != null) {
                val beans = GameFinance()
                // Mirrors the win branch with the sides swapped: the left shows the loser's
                // negated amount after "-", and the right shows the winner's amount after "+".
                beans.happy_bean = (finishInfo.lose_user_info?.happy_bean?: 0L) * -1
                findViewById<TextView>(R.id.leftCoin)?.text =
                  "-" + beans.getFormatBeansV2()
                beans.happy_bean = finishInfo.win_user_info?.happy_bean ?: 0L
                findViewById<TextView>(R.id.rightCoin)?.text =
                  "+" + beans.getFormatBeansV2()
                findViewById<TextView?>(R.id.leftUnit)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.rightUnit)?.visibility = View.VISIBLE
              } else {
                findViewById<TextView?>(R.id.leftCoin)?.text = "+0"
                findViewById<TextView>(R.id.rightCoin)?.text = "+1"
                findViewById<TextView>(R.id.leftUnit)?.visibility = View.GONE
                findViewById<TextView>(R.id.rightUnit)?.visibility = View.GONE
              }
                findViewById<TextView>(R.id.leftCoin)?.resources?.getColor(R.color.color_ff5f5f)?.let {
                    findViewById<TextView>(R.id.leftCoin)?.setTextColor(it)
                }
                findViewById<TextView>(R.id.rightCoin)?.resources?.getColor(R.color.color_00D1FF)?.let {
                    findViewById<TextView>(R.id.rightCoin)?.setTextColor(it)
                }
                findViewById<TextView>(R.id.leftUnit)?.resources?.getColor(R.color.color_ff5f5f)?.let {
                    findViewById<TextView>(R.id.leftUnit)?.setTextColor(it)
                }
                findViewById<TextView>(R.id.rightUnit)?.resources?.getColor(R.color.color_00D1FF)?.let {
                    findViewById<TextView>(R.id.rightUnit)?.setTextColor(it)
                }
                findViewById<ImageView?>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_failure)
            }
            // The replay state comes from the right-side player's target_leave_game_view. When it
            // is true, canReplay is true and the button is enabled. Otherwise canReplay is false:
            // the button stays enabled in kursaal mode, so a click reaches listener.onReplay, and
            // outside it the button is disabled and the tip hidden.
            if (loseInfo?.target_leave_game_view == true) {
                canReplay = true
                findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = true
                findViewById<TextView>(R.id.playAgainBtn)?.isClickable = true
                findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon)
            } else {
              canReplay = false
              if (finishInfo.kursaalType != null) {
                findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = true
                findViewById<TextView>(R.id.playAgainBtn)?.isClickable = true
                findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon)
              } else {
                findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = false
                findViewById<TextView>(R.id.playAgainBtn)?.isClickable = false
                findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon_disable)
                disablePlayAgain()
              }
            }
        }
    }

    /**
     * Shared by the bind step and the leave handler. Hiding the tip here also clears any invite
     * hint still on screen.
     */
    private fun disablePlayAgain() {
        findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = false
        findViewById<TextView>(R.id.playAgainBtn)?.isClickable = false
        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility = View.GONE
        findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon_disable)
    }

    /**
     * Every tag and both layouts are reset to GONE first, so each call reflects only the statuses
     * passed in. Status 1 shows tag1 as pink "再来!". Status 2 shows the layout but leaves tag1
     * hidden, empty and grey. Any other status leaves tag1 hidden. The bankrupt flag separately
     * shows tag2 "破产". For example, status 2 with no bankruptcy gives a visible layout with both
     * tags hidden.
     */
    fun updateTagLayouts(winUserInfo: SmallGameUserInfo?, loseUserInfo: SmallGameUserInfo?) {
        findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.GONE
        findViewById<RoundTextView>(R.id.leftTag1).visibility = View.GONE
        findViewById<RoundTextView>(R.id.leftTag2).visibility = View.GONE
        findViewById<RoundTextView>(R.id.rightTag1).visibility = View.GONE
        findViewById<RoundTextView>(R.id.rightTag2).visibility = View.GONE
        when (winUserInfo?.status) {
            1 ->{
                findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.leftTag1).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.leftTag1).text = "再来!"
                findViewById<RoundTextView>(R.id.leftTag1)
                    .setTextColor(context.resources.getColor(com.faceunity.R.color.white))
                findViewById<RoundTextView>(R.id.leftTag1)
                    .setBackgroundColor(context.resources.getColor(R.color.color_ff449f))
            }
            2 -> {
                findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.leftTag1).visibility = View.GONE
                findViewById<RoundTextView>(R.id.leftTag1).text = ""
                findViewById<RoundTextView>(R.id.leftTag1)
                    .setTextColor(context.resources.getColor(R.color.color_967CB6))
                findViewById<RoundTextView>(R.id.leftTag1)
                    .setBackgroundColor(context.resources.getColor(R.color.color_D2CAE3))
            }
            else -> {
            }
        }

        // Checked after the status branch, so a bankrupt player's layout shows even when the
        // status is neither 1 nor 2.
        if (winUserInfo != null && winUserInfo.bankrupt) {
            findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.leftTag2).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.leftTag2).text = "破产"
        }
        when (loseUserInfo?.status) {
            1 ->{
                findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.rightTag1).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.rightTag1).text = "再来!"
                findViewById<RoundTextView>(R.id.rightTag1)
                    .setTextColor(context.resources.getColor(com.faceunity.R.color.white))
                findViewById<RoundTextView>(R.id.rightTag1)
                    .setBackgroundColor(context.resources.getColor(R.color.color_ff449f))
            }
            2 -> {
                findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.rightTag1).visibility = View.GONE
                findViewById<RoundTextView>(R.id.rightTag1).text = ""
                findViewById<RoundTextView>(R.id.rightTag1)
                    .setTextColor(context.resources.getColor(R.color.color_967CB6))
                findViewById<RoundTextView>(R.id.rightTag1)
                    .setBackgroundColor(context.resources.getColor(R.color.color_D2CAE3))
            }
            else -> {
            }
        }
        if (loseUserInfo != null && loseUserInfo.bankrupt) {
            findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.rightTag2).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.rightTag2).text = "破产"
        }
    }

    /**
     * Left empty so the back key neither closes the dialog nor notifies the listener.
     */
    override fun onBackPressed() {
    }

    fun handleExpansionMessage(message: Message) {
        // Only expansions of invite messages reach the state handler; all other object names are
        // dropped.
        if (message.objectName == "MM:InviteJoinGame") {
            handleInviteState(message)
        }
    }

    fun handleInviteState(message: Message) {
      // Replaces inviteMessage even for states that do nothing here, so a later accept uses this
      // invite's id. Content that is not an InviteJoinGameMessage clears the field and stops.
      this.inviteMessage = message.content as? InviteJoinGameMessage
      inviteMessage?: return
      // The expansion map's "state" entry wins; the state field in the message content is used
      // only when the map or that key is absent.
      val state = message.expansion?.get("state") ?: inviteMessage?.state
      when (state) {
        "INVITATION" -> {
        }
        "REJECT" -> {
          if (inviteMessage!!.launchId == UserUtils.getUserId()) PromptUtils.showToast(
            "对方已拒绝" + FunnyGameBean.formatGameDesc(inviteMessage!!.gameType)
                + "游戏邀请"
          )
        }
        "TIME_OUT" -> {
          // Trace for the inviter: the tip is reset to hidden and empty, then performClick runs
          // onPlayAgainClicked. If a listener is set and canReplay is true, the empty hidden tip
          // makes onReplayClicked send a fresh invite. If canReplay is false, the click calls
          // listener.onReplay and dismisses instead.
          if (inviteMessage!!.launchId == UserUtils.getUserId()) {
            PromptUtils.showToast("游戏邀请超时,已重新发起邀请")
            findViewById<RoundTextView>(R.id.inviteGameStateTips)
              ?.visibility = View.GONE
            findViewById<RoundTextView>(R.id.inviteGameStateTips)
              ?.text = ""
            findViewById<TextView>(R.id.playAgainBtn)?.performClick()
          }
        }
        "SUCCESS" -> {
          // Both players get a toast, with different text for the inviter and the invitee. The
          // views are left unchanged.
          if (inviteMessage!!.launchId == UserUtils.getUserId()) {
            PromptUtils.showToast("对方接受游戏邀战，游戏继续")
          } else {
            PromptUtils.showToast("接受邀战，游戏继续")
          }
        }
        "CANCEL" -> {
        }
        else -> {
        }
      }
    }

    /**
     * onReplay is called before dismissal when another round is handed to the host, and onExit
     * after dismissal from the exit button. onGameMessage receives a join message's content just
     * before the dialog closes.
     */
    interface OnGameOverOperForNoFestivalListener {
        fun onReplay()

        fun onExit()

        fun onGameMessage(reqBean: MessageContent)
    }

    /**
     * An inner class so it can call the dialog's handlers. Values that are not a Message are
     * ignored.
     */
    inner class RcMsgExpansionUpdate : Observer<Any> {
        override fun onChanged(any: Any?) {
            if (any is Message) {
                handleExpansionMessage(any)
            }
        }
    }
}
