/*
 * Shows the end-of-round result dialog for a two-player small game. It lays out both players,
 * today's score, the reward and status tags, and offers exit and play-again buttons. The left
 * column is the player whose outcome matches finishInfo.win. After show(), it reacts to
 * leave-view, invite and join events from DataChangeNotification, and to IM message expansion
 * updates relayed through LiveEventBus; dismiss() removes these registrations again. The
 * play-again flow depends on shared state: playAgainEnabled, the stored inviteMessage and the
 * current text of inviteGameStateTips, which later branches compare against fixed strings.
 */
package com.elvedor.android.dialog

import android.content.Context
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
import com.welnotix.android.widget.common.StrokeTextView
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPGameMatchingActivity
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.InviteJoinGameWaitCountdownTimeView
import com.elvedor.android.widget.roundview.RoundTextView

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import org.json.JSONObject

/**
 * The width is the screen width minus 80 auto-size pixels and the height wraps the content.
 * Implementing OnDataChangeObserver lets show() register this instance for the game issues handled
 * in onDataChanged.
 */
class SmallGameOverReslutDlgForDoublePeople(
    context: Context,
    finishInfo: SmallGameFinishInfoForNoFestival,
    gameType: String,
    targetId: String
) : BaseDialog(
    context,
    R.layout.small_game_over_result_dlg_for_double_people,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
    ViewGroup.LayoutParams.WRAP_CONTENT
), OnDataChangeObserver {
    /**
     * Lets the host react to the three ways this dialog ends: leaving, playing again directly, or
     * moving into the next game with the message that started it.
     */
    interface OnGameOverOperForNoFestivalListener {

        /**
         * 退出事件
         */
        fun onExit()

        /**
         * 再来一局事件
         */
        fun onPlayAgain()

        /**
         * 进入下一个游戏
         */
        fun onGameFinished(messageContent: MessageContent)
    }

    /**
     * While this is null, both button click handlers do nothing, so setListener must be called
     * before the buttons can close the dialog.
     */
    private var listener: OnGameOverOperForNoFestivalListener? = null
    private var gameType: String = ""
    private var targetId: String = ""
    /**
     * Holds the most recent invite seen, from either the invite issue or an expansion update.
     * acceptInvite reads its inviteId. sendGameInvite clears it so an older invite cannot be
     * accepted after a new one is sent.
     */
    private var inviteMessage: InviteJoinGameMessage? = null
    /**
     * A single instance is kept so that dismiss() passes to LiveEventBus the same observer object
     * that registerExpansionListener passed.
     */
    private val expansionObserver = RcMsgExpansionUpdate()

    /**
     * When true, play-again goes through the invite handshake in handlePlayAgain. When false, the
     * dialog hands off to listener.onPlayAgain and closes. bindResult sets it from
     * loserInfo.target_leave_game_view, and a leave-view event for the current user forces it to
     * false.
     */
    private var playAgainEnabled = true

    private var finishInfo: SmallGameFinishInfoForNoFestival? = null

    init {
        this.gameType = gameType
        this.targetId = targetId
        this.finishInfo = finishInfo
        // Derives the two sides from players: the first entry with win set, and the first without
        // it. Either stays null if players is null or no entry matches. This must run before
        // bindResult, which reads these fields.
        finishInfo.win_user_info = finishInfo.players?.firstOrNull { userInfo -> userInfo.win }
        finishInfo.lose_user_info = finishInfo.players?.firstOrNull { userInfo -> !userInfo.win }
        // Together with the empty onBackPressed, this leaves the buttons and incoming events as
        // the only ways to close the dialog.
        setCanceledOnTouchOutside(false)
        bindResult(this.finishInfo)
        // Dismissing before onExit unregisters every observer first, so no late event can reach a
        // dialog the host has already left.
        findViewById<TextView>(R.id.exitBtn)
            ?.setOnClickListener {
                listener?.let {
                    dismiss()
                    it.onExit()
                }
            }
        // Clicks are ignored until a listener is set, even though handlePlayAgain itself does not
        // need one to send or accept an invite.
        findViewById<TextView>(R.id.playAgainBtn)
            ?.setOnClickListener {
                listener?.let {
                    handlePlayAgain()
                }
            }


    }

    /**
     * Routes the three registered issues. For the first two, o is expected to be an IM Message
     * whose content has the matching message type; anything else is silently ignored.
     */
    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            // Acts only when the leave-view message names the current user. The right-hand side is
            // marked with status 2, which updateTagViews shows as a visible layout with tag1
            // hidden.
            IssueKey.ISSUE_MM_LEAVE_GAME_VIEW -> {
                (o as? Message)?.let {message->
                    if (message.content is LeaveGameViewMessage){
                        (message.content as? LeaveGameViewMessage)?.let {leaveGameViewMessage->
                            if (leaveGameViewMessage.user_id == UserUtils.getUserId()){
                                // Forcing this false means any later play-again click skips the
                                // invite handshake and goes straight to the listener.
                                this.playAgainEnabled = false
                                val winnerInfo = this.getWinnerInfo(this.finishInfo!!)
                                val loserInfo = this.getLoserInfo(this.finishInfo!!)
                                loserInfo?.status = 2
                                updateTagViews(winnerInfo, loserInfo)
                                // If an invite was already sent, the text equals the sent-invite
                                // string, and the dialog hands off to onPlayAgain and closes
                                // instead of waiting for a reply.
                                if (!playAgainEnabled && findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text  == "已发起邀战") {
                                    listener?.onPlayAgain()
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            }

            // Every invite is stored, whoever sent it, so that a later accept or a sent-invite
            // check can use it.
            IssueKey.ISSUE_MM_INVITE_JOIN_GAME -> {
                (o as? Message)?.let { message->
                    if (message.content is InviteJoinGameMessage){
                        (message.content as? InviteJoinGameMessage)?.let { joinGameMessage->
                            this.inviteMessage = joinGameMessage
                            // Invites launched by the current user tag the left column with status
                            // 1. Any other invite that carries an inviteId tags the right column
                            // instead. An invite from someone else without an inviteId is stored
                            // but changes no view.
                            if (joinGameMessage.launchId == UserUtils.getUserId()){
                                val loserInfo = this.getLoserInfo(this.finishInfo!!)
                                val winnerInfo = this.getWinnerInfo(this.finishInfo!!)
                                winnerInfo?.status = 1
                                updateTagViews(winnerInfo, loserInfo)
                                findViewById<RoundTextView>(R.id.inviteGameStateTips)?.apply {
                                    text = "已发起邀战"

                                }
                            }else if (joinGameMessage.inviteId != null  ){
                                val loserInfo = this.getLoserInfo(this.finishInfo!!)
                                val winnerInfo = this.getWinnerInfo(this.finishInfo!!)
                                loserInfo?.status = 1
                                updateTagViews(winnerInfo, loserInfo)
                                findViewById<RoundTextView>(R.id.inviteGameStateTips)?.apply {
                                    // handlePlayAgain compares against this exact string to decide
                                    // whether to accept the opponent's invite, so both places must
                                    // stay in sync.
                                    text = "对方已邀战"
                                }
                            }
                        }
                    }
                }
            }

            // o only has to be a Message here; its content is passed through uncast. While
            // PPGameMatchingActivity exists, the event is ignored and the dialog stays open.
            IssueKey.ISSUE_MM_JOIN_GAME -> {
                val joinGameMessage = o as? Message ?: return
                if (ActivityManager.getInstance()
                        .hasActivityOfClass(PPGameMatchingActivity::class.java)
                ) {
                    return
                }
                this.listener?.onGameFinished(joinGameMessage.content)
                this.dismiss()
            }

            else -> {}
        }
    }

    /**
     * Observers are added only once the dialog is actually showing. Every one of them is undone in
     * dismiss().
     */
    override  fun show() {
        super.show()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_LEAVE_GAME_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_INVITE_JOIN_GAME, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_JOIN_GAME, this)
        registerExpansionListener()
    }

    override fun dismiss() {
        super.dismiss()
        // This mirrors registerExpansionListener, which only installs the IM listener when
        // PPConversationActivity is absent. The global listener is cleared under the same
        // condition.
        if (!ActivityManager.getInstance()
                .hasActivityOfClass(PPConversationActivity::class.java)
        ) {
            RongIMClient.getInstance().setMessageExpansionListener(null)
        }
        DataChangeNotification.getInstance().removeObserver(this)
        LiveEventBus.get<Any>(IssueKey.RC_MSG_EXPANSION_UPDATE.name).removeObserver(expansionObserver)

    }

    /**
     * With playAgainEnabled true there are three cases. Hidden tips with empty text send a fresh
     * invite. The opponent-invited text accepts the stored invite. Any other state, such as after
     * the own invite was sent, does nothing. In all three cases the dialog stays open. Only the
     * disabled path dismisses.
     */
    fun handlePlayAgain(){
        if (this.playAgainEnabled){
            if ((findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility == View.GONE && findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text == "")){
                sendGameInvite(gameType)
            }else if (findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text == "对方已邀战"){
                this.inviteMessage?.apply {
                    inviteId?.let { acceptInvite(it) }
                }
            }
            return
        }
        listener?.onPlayAgain()
        dismiss()

    }

    /**
     * Builds the invite body. For example, with kursaalType set it adds mode KURSAAL and a
     * mode_arg object holding session. In video mode it adds special_mode PICK_IN plus extra,
     * which is sent as a JSON string rather than a nested object. one_more is always true.
     */
    private fun sendGameInvite(gameType: String){
        val param = PostJsonHelper()
            .put("type", gameType)
            .put("invitee_id", targetId)
        if (this.finishInfo?.kursaalType != null){
            var treasureGameModeJsonObj= JSONObject()
            treasureGameModeJsonObj.put("session", this.finishInfo?.kursaalType)
            param.put("mode_arg", treasureGameModeJsonObj)
            param.put("mode",  "KURSAAL")

        }
        if (PPSmallGameHelper.isGameInVideo()){
            var extra_data = JSONObject()
            try {
                extra_data.put("pick_id", LiveCommonData.pickId)
                extra_data.put("voice_type_tag", "GAME_IN_VIDEO")
            }catch ( e: Exception){ e.printStackTrace() }
            param.put("special_mode", "PICK_IN")
            param.put("extra", extra_data.toString())
        }
        param.put("one_more", true)

        val body = param.create()
        // Clearing the old invite here stops the opponent-invited branch from accepting a stale
        // inviteId while the new request is in flight.
        this.inviteMessage = null
        RetrofitRepo.getPpApiService().gameInvite(body).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                // A failure shows the server message only when one is present and non-empty;
                // otherwise it stays silent. The success callback changes nothing, so the view is
                // updated only by later invite events.
                override fun onRequestFailure(result: BaseResult?) {
                    var messageContent = result?.serverMsg
                    if (!messageContent.isNullOrEmpty()) {
                        PromptUtils.showToast(messageContent)
                    }
                }

                override fun onRequestSuccess(result: BaseResult?) {
                }
            })
    }

    fun acceptInvite(inviteId: String) {
        RetrofitRepo.getPpApiService().acceptGameInvite(inviteId).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                // Unlike sendGameInvite, a failure here always shows a toast, using the fixed
                // fallback text when serverMsg is null.
                override fun onRequestFailure(result: BaseResult?) {
                    var messageContent = result?.serverMsg
                    PromptUtils.showToast(messageContent ?: "接受请求失败")
                }

                override fun onRequestSuccess(result: BaseResult?) {
                }
            })
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: OnGameOverOperForNoFestivalListener?) {
        this.listener = listener
    }


    /**
     * Picks by finishInfo.win rather than by each player's own flag. For example, with win false
     * it returns lose_user_info, which bindResult then draws in the left column.
     */
    fun getWinnerInfo(finishInfo: SmallGameFinishInfoForNoFestival): SmallGameUserInfo? {
        if (finishInfo.win) {
            return finishInfo.win_user_info
        }
        return finishInfo.lose_user_info
    }

    /**
     * The mirror of getWinnerInfo. With win true it returns lose_user_info; with win false it
     * returns win_user_info. This keeps the two columns on opposite sides.
     */
    fun getLoserInfo(finishInfo: SmallGameFinishInfoForNoFestival): SmallGameUserInfo? {
        return if (finishInfo.win) finishInfo.lose_user_info else finishInfo.win_user_info
    }


    fun bindResult(finishInfo: SmallGameFinishInfoForNoFestival?) {
        // The same view is looked up again below. If vsCount is missing from the layout, both
        // lookups yield null and the stroke color is skipped.
        val color: Int? = findViewById<StrokeTextView>(R.id.vsCount)?.resources?.getColor(R.color.color_925FCE)
        color?.let {
            var vsCount: StrokeTextView? = findViewById<StrokeTextView>(R.id.vsCount)
            vsCount?.setStrokeColor(it)
        }

        // A null finishInfo leaves every view at its layout defaults, including the hidden or
        // shown state of the buttons.
        if (finishInfo != null) {
            findViewById<TextView>(R.id.baseCount)?.text = "底分 ${finishInfo.base}"
            findViewById<TextView>(R.id.times)?.text = "倍数 ${finishInfo.times}"
            findViewById<TextView>(R.id.dayCount)?.text = "今日已对决${finishInfo.battle_today?.games}场"
            val winnerInfo = getWinnerInfo(finishInfo)
            val loserInfo = getLoserInfo(finishInfo)

            findViewById<TextView>(R.id.leftNickName)?.text = winnerInfo?.nickname
            ImageUtils.loadSized(
                findViewById(R.id.leftPic), winnerInfo?.pic,
                DisplayUtils.toAutoSizePixels(50), DisplayUtils.toAutoSizePixels(50),
                R.drawable.default_user_bg
            )
            findViewById<TextView>(R.id.rightNickName)?.text =loserInfo?.nickname
            ImageUtils.loadSized(
                findViewById(R.id.rightPic), loserInfo?.pic,
                DisplayUtils.toAutoSizePixels(50), DisplayUtils.toAutoSizePixels(50),
                R.drawable.default_user_bg
            )
            findViewById<TextView>(R.id.exitBtn)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.playAgainBtn)?.visibility = View.VISIBLE
            updateTagViews(winnerInfo, loserInfo)
            (findViewById<StrokeTextView>(R.id.vsCount))?.text = "${ finishInfo.battle_today?.score1} : ${finishInfo.battle_today?.score2}"
            // The outcome decides the signs, colors and top image. The winning side is always
            // colored color_00D1FF and the losing side color_ff5f5f.
            if (finishInfo.win){
                // In kursaal mode the bean amounts are formatted through GameFinance and the unit
                // labels are shown. Otherwise a fixed +1/+0 point is displayed and the units are
                // hidden.
                if (this.finishInfo?.kursaalType != null){
                    var gameFinance = GameFinance()
                    gameFinance.happy_bean = finishInfo.win_user_info?.happy_bean ?: 0
                    findViewById<TextView>(R.id.leftCoin)?.text = """+${gameFinance.getFormatBeansV2()}"""
                    // The loser's amount is negated before formatting, and the sign is written
                    // literally. For example, a happy_bean of -300 becomes 300, and the text
                    // becomes "-" followed by the formatted 300.
                    gameFinance.happy_bean = (finishInfo.lose_user_info?.happy_bean ?: 0L) * -1
                    findViewById<TextView>(R.id.rightCoin)?.text = """-${gameFinance.getFormatBeansV2()}"""
                    findViewById<TextView>(R.id.leftUnit)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.rightUnit)?.visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.leftCoin)?.text = "+1"
                    findViewById<TextView>(R.id.rightCoin)?.text = "+0"
                    findViewById<TextView>(R.id.leftUnit)?.visibility = View.GONE
                    findViewById<TextView>(R.id.rightUnit)?.visibility = View.GONE
                }
                findViewById<TextView>(R.id.leftCoin)?.let { it.setTextColor(it.resources.getColor(R.color.color_00D1FF)) }
                findViewById<TextView>(R.id.rightCoin)?.let { it.setTextColor(it.resources.getColor(R.color.color_ff5f5f)) }
                findViewById<TextView>(R.id.leftUnit)?.let { it.setTextColor(it.resources.getColor(R.color.color_00D1FF)) }
                findViewById<TextView>(R.id.rightUnit)?.let { it.setTextColor(it.resources.getColor(R.color.color_ff5f5f)) }
                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_victory)
            }else {
                if (this.finishInfo?.kursaalType != null){
                    var gameFinance = GameFinance()
                    gameFinance.happy_bean = (finishInfo.lose_user_info?.happy_bean ?: 0L) * -1
                    findViewById<TextView>(R.id.leftCoin)?.text = """-${gameFinance.getFormatBeansV2()}"""
                    gameFinance.happy_bean = finishInfo.win_user_info?.happy_bean ?: 0
                    findViewById<TextView>(R.id.rightCoin)?.text = """+${gameFinance.getFormatBeansV2()}"""
                    findViewById<TextView>(R.id.leftUnit)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.rightUnit)?.visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.leftCoin)?.text = "+0"
                    findViewById<TextView>(R.id.rightCoin)?.text = "+1"
                    findViewById<TextView>(R.id.leftUnit)?.visibility = View.GONE
                    findViewById<TextView>(R.id.rightUnit)?.visibility = View.GONE
                }
                findViewById<TextView>(R.id.leftCoin)?.let { it.setTextColor(it.resources.getColor(R.color.color_ff5f5f)) }
                findViewById<TextView>(R.id.rightCoin)?.let { it.setTextColor(it.resources.getColor(R.color.color_00D1FF)) }
                findViewById<TextView>(R.id.leftUnit)?.let { it.setTextColor(it.resources.getColor(R.color.color_ff5f5f)) }
                findViewById<TextView>(R.id.rightUnit)?.let { it.setTextColor(it.resources.getColor(R.color.color_00D1FF)) }
                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_failure)
            }


            // This flag decides only which path handlePlayAgain takes. Both branches leave the
            // button enabled and clickable with the same background.
            if (loserInfo?.target_leave_game_view == true){
                this.playAgainEnabled = true
                this.findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = true
                this.findViewById<TextView>(R.id.playAgainBtn)?.isClickable = true
                this.findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon)
            }else{
                this.playAgainEnabled = false
                this.findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = true
                this.findViewById<TextView>(R.id.playAgainBtn)?.isClickable = true
                this.findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon)
            }
        }


    }

    /**
     * 禁用再来一局，倒计时10秒后自动点击退出
     */
    private fun startExitCountdown() {
        findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = false
        findViewById<TextView>(R.id.playAgainBtn)?.isClickable = false
        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility = View.GONE
        findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon_disable)
        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.setUIStyle(2)
        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.startCountdown(System.currentTimeMillis() + 10000)
        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.setOnTimerCompleteListener(
            object : InviteJoinGameWaitCountdownTimeView.OnTimerCompleteListener {
                override fun onTimerComplete() {
                    this@SmallGameOverReslutDlgForDoublePeople.findViewById<TextView>(R.id.exitBtn)?.performClick()
                }
            })
    }


    /**
     * Every tag is hidden first, so repeated calls with changed status values never leave stale
     * tags visible. The lookups here are not null-safe, so these six ids must exist in the layout.
     */
    fun updateTagViews(winnerInfo: SmallGameUserInfo?, loserInfo: SmallGameUserInfo?) {
        this.findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.GONE
        this.findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.GONE
        this.findViewById<RoundTextView>(R.id.leftTag1).visibility = View.GONE
        this.findViewById<RoundTextView>(R.id.leftTag2).visibility = View.GONE
        this.findViewById<RoundTextView>(R.id.rightTag1).visibility = View.GONE
        this.findViewById<RoundTextView>(R.id.rightTag2).visibility = View.GONE
        //winnerInfo
        if (winnerInfo?.status == 1){
            this.findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.leftTag1).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.leftTag1).text = "再来!"
            this.findViewById<RoundTextView>(R.id.leftTag1).setTextColor(context.resources.getColor(com.faceunity.R.color.white))
            this.findViewById<RoundTextView>(R.id.leftTag1).setBackgroundColor(context.resources.getColor(R.color.color_ff449f))
        }else if (winnerInfo?.status == 2){
            this.findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.leftTag1).visibility = View.GONE
            this.findViewById<RoundTextView>(R.id.leftTag1).text = ""
            this.findViewById<RoundTextView>(R.id.leftTag1).setTextColor(context.resources.getColor(R.color.color_967CB6))
            this.findViewById<RoundTextView>(R.id.leftTag1).setBackgroundColor(context.resources.getColor(R.color.color_D2CAE3))
        }
        // Bankruptcy is independent of status, so a side can show both tags at once, or only tag2.
        if (winnerInfo?.bankrupt == true){
            this.findViewById<LinearLayout>(R.id.leftTagLayout).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.leftTag2).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.leftTag2).text = "破产"
        }

        //loserInfo
        if (loserInfo?.status == 1){
            this.findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.rightTag1).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.rightTag1).text = "再来!"
            this.findViewById<RoundTextView>(R.id.rightTag1).setTextColor(context.resources.getColor(com.faceunity.R.color.white))
            this.findViewById<RoundTextView>(R.id.rightTag1).setBackgroundColor(context.resources.getColor(R.color.color_ff449f))
        }else if (loserInfo?.status == 2){
            this.findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.rightTag1).visibility = View.GONE
            this.findViewById<RoundTextView>(R.id.rightTag1).text = ""
            this.findViewById<RoundTextView>(R.id.rightTag1).setTextColor(context.resources.getColor(R.color.color_967CB6))
            this.findViewById<RoundTextView>(R.id.rightTag1).setBackgroundColor(context.resources.getColor(R.color.color_D2CAE3))
        }
        if (loserInfo?.bankrupt == true){
            this.findViewById<LinearLayout>(R.id.rightTagLayout).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.rightTag2).visibility = View.VISIBLE
            this.findViewById<RoundTextView>(R.id.rightTag2).text = "破产"
        }
    }

    /**
     * Only expansion updates on invite-type messages are handled; all other object names are
     * dropped.
     */
    fun handleExpansionMessage(message: Message){
        when {
            message.objectName == "MM:InviteJoinGame" ->{
                handleInviteMessage(message)
            }
        }
    }

    /**
     * The content is stored even when the cast fails, which clears inviteMessage for non-invite
     * content.
     */
    fun handleInviteMessage(message: Message){
        val inviteJoinGameMessage = message.content as? InviteJoinGameMessage
        this.inviteMessage = inviteJoinGameMessage
        inviteJoinGameMessage?.apply {
            // A state value from the message expansion takes priority over the state carried in
            // the message body. For example, an expansion state of TIME_OUT overrides a body state
            // of SUCCESS.
            var status = message.expansion?.get("state") ?: this.state
            when (status){
                "SUCCESS" -> {
                    if (this.launchId == UserUtils.getUserId()) {
                        PromptUtils.showToast("对方接受游戏邀战，游戏继续")
                    } else {
                        PromptUtils.showToast("接受邀战，游戏继续")
                    }
                }
                "REJECT"->{
                    if (this.launchId == UserUtils.getUserId()) {
                        PromptUtils.showToast("对方已拒绝${FunnyGameBean.formatGameDesc(this.gameType)}游戏邀请")
                    }
                }
                "TIME_OUT" -> {
                    // Only the invite's launcher reacts to a timeout. Resetting the tips to hidden
                    // and empty steers the simulated click into handlePlayAgain's send-invite
                    // branch, provided a listener is set and playAgainEnabled is true.
                    if (this.launchId == UserUtils.getUserId()) {
                        PromptUtils.showToast("游戏邀请超时,已重新发起邀请")
                        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility = View.GONE
                        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text = ""
                        findViewById<TextView>(R.id.playAgainBtn)?.performClick()
                    }
                }
                "CANCEL" -> {
                }
            }
        }
    }


    /**
     * Forwards only values that are IM Messages into handleExpansionMessage; other values posted
     * under the key are ignored.
     */
    inner class RcMsgExpansionUpdate : Observer<Any> {
        override fun onChanged(t: Any?) {
            (t as? Message)?.let { message -> handleExpansionMessage(message) }
        }
    }

    /**
     * The global IM expansion listener is replaced only while PPConversationActivity is absent.
     * The observer, however, is always passed to LiveEventBus, so this dialog still receives
     * updates published under the key by others.
     */
    fun registerExpansionListener() {

        if (!ActivityManager.getInstance()
                .hasActivityOfClass(PPConversationActivity::class.java)
        ) {
            RongIMClient.getInstance()
                .setMessageExpansionListener(object : RongIMClient.MessageExpansionListener {
                    /**
                     * 消息扩展信息更新，updatedExpansion 包含更新的键值对，message.getUId() 获取所关联的消息的 UId。
                     */
                    override fun onMessageExpansionUpdate(
                        updatedExpansion: Map<String, String>?,
                        message: Message?
                    ) {
                        LogUtils.d("MessageVM", "MessageExpansionUpdate:$updatedExpansion")
                        // The callback's message is published under RC_MSG_EXPANSION_UPDATE after
                        // being posted through ThreadManager, instead of being handled directly
                        // inside the IM callback.
                        ThreadManager.getInstance().post { publishExpansionUpdate(message) }
                    }

                    private fun publishExpansionUpdate(message: Message?) {
                        message?.let {
                            LiveEventBus.get<Any>(
                                IssueKey.RC_MSG_EXPANSION_UPDATE.name
                            ).post(it)
                        }
                    }

                    /**
                     * 消息扩展信息删除，removeKeys 包含删除的键值对的 key 的数组，message.getUId() 获取所关联的消息的 UId。
                     */
                    override fun onMessageExpansionRemove(
                        removeKeys: List<String>?,
                        message: Message?
                    ) {
                    }
                })
        }
        // This is the same expansionObserver instance that dismiss() later passes for the same
        // key.
        LiveEventBus.get<Any>(IssueKey.RC_MSG_EXPANSION_UPDATE.name).observeForever(expansionObserver)
    }


    override fun onBackPressed() {
        // 屏蔽返回键
    }

}
