/*
 * Shows the end-of-round result for a multi-player small game and lets the user exit or ask for
 * another round. The constructor fills the score header and player list from the finish info, then
 * starts a 20-second countdown that clicks the exit button when it runs out. While the dialog is
 * showing, it listens for IM-driven notifications: a status sync updates player rows in place, a
 * match error forces an exit, an invite updates the tip label, and a join-game message is handed
 * to the listener before the dialog closes. Button presses report status 1 or 2 to the server, and
 * a successful report disables play-again and hides the countdown. Observers are added in show and
 * removed in dismiss, so the dialog only reacts to messages while it is shown.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoForNoFestival
import com.welnotix.android.cloudapi.data.UpdateResultStatusResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.message.GameResultStatusSyncMessage
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.im.message.MatchErrorGameMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.activity.PPGameMatchingActivity
import com.elvedor.android.adapter.PPSmallGameManyPeopleAdapter
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.InviteJoinGameWaitCountdownTimeView
import com.elvedor.android.widget.roundview.RoundTextView

import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

/**
 * Dialog width is the screen width less toAutoSizePixels(80), and its height wraps the content.
 */
class SmallGameOverReslutDlgForManyPeople(context: Context, finishInfo: SmallGameFinishInfoForNoFestival, gameType: String, targetId: String) :
        BaseDialog(context, R.layout.small_game_over_result_dlg_for_many_people,
                DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), ViewGroup.LayoutParams.WRAP_CONTENT),OnDataChangeObserver {

    /**
     * Receives the exit and join-game callbacks. While it is null, both buttons and the exit timer
     * do nothing, because every click path goes through listener?.run.
     */
    private var listener: OnGameOverOperForNoFestivalListener? = null
    /**
     * Last invite seen by onDataChanged. It is cleared whenever a status is reported.
     */
    private var inviteGameMessage: InviteJoinGameMessage? = null
    private var gameType:String = ""
    private var targetId:String = ""
    /**
     * Status sync writes player status into this object before the adapter is notified.
     */
    private var finishInfo: SmallGameFinishInfoForNoFestival? = null
    /**
     * Created on first access, which happens in setupUserList during init.
     */
    val adapter by lazy {
        PPSmallGameManyPeopleAdapter()
    }

    init {
        this.gameType = gameType
        this.targetId = targetId
        this.finishInfo = finishInfo
        // Outside taps cannot close the dialog. Together with the empty onBackPressed, the only
        // ways out are the buttons, the timer or an incoming message.
        setCanceledOnTouchOutside(false)

        // The fields must be assigned first, because setupUserList reads finishInfo from the
        // field, not from the constructor parameter.
        bindFinishInfo(finishInfo)
        setupUserList()

        findViewById<TextView>(R.id.exitBtn)?.setOnClickListener {
            // Dismiss runs first, which also removes the notification observer; then status 2 is
            // reported and the listener is told.
            listener?.run {
                dismiss()
                reportExit()
                onExitClicked()
            }
        }

        findViewById<TextView>(R.id.playAgainBtn)?.setOnClickListener {
            // Play again only reports status 1. The dialog stays open until a join-game message, a
            // match error, the timer or an exit closes it.
            listener?.run {
                reportPlayAgain()
            }
        }
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_MM_GAME_RESULT_STATUS_SYNC -> {
                // Each branch expects an IM Message whose content is one specific message type;
                // any other payload is ignored.
                val message = o as? Message
                val content = message?.content
                val innerMsg = content as? GameResultStatusSyncMessage
                // Each synced entry sets the status of the player whose id equals its uid, and
                // unmatched uids are skipped. For example, an entry with uid 7 and status 1
                // updates only the player with id 7.
                innerMsg?.playerStatuses?.forEach {
                    finishInfo?.players?.find { item ->
                        item.id == it.uid
                    }?.apply {
                        this.status = it.status
                    }
                }
                // Redraws whenever the message parsed, even if no player matched.
                if (innerMsg != null) adapter.notifyDataSetChanged()
            }
            IssueKey.ISSUE_MM_MATCH_ERROR_GAME -> {
                val message = o as? Message
                val content = message?.content
                val innerMsg = content as? MatchErrorGameMessage
                if (innerMsg != null) {
                    // A match error leaves through the same path as tapping exit, including the
                    // status-2 report.
                    findViewById<TextView>(R.id.exitBtn)?.performClick()
                }
            }
            IssueKey.ISSUE_MM_INVITE_JOIN_GAME -> {
                val message = o as? Message
                val content = message?.content
                val innerMsg = content as? InviteJoinGameMessage

                if (innerMsg != null) {
                    // Kept until the next reportStatus call clears it.
                    inviteGameMessage = innerMsg

                    // If the current user launched the invite, the tip says it was sent by me.
                    // Otherwise any invite with an inviteId says the other side invited. If
                    // neither holds, the tip is left unchanged.
                    if (innerMsg.launchId == UserUtils.getUserId()) {
                        //我发起的，显示状态: 已发起邀战
                        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility = View.VISIBLE
                        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text = "已发起邀战"
                    } else if (innerMsg.inviteId != null) {
                        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility = View.VISIBLE
                        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.text = "对方已邀战"
                    }
                }
            }
            IssueKey.ISSUE_MM_JOIN_GAME -> {
                // A payload that is not a Message ends handling here.
                val message = o as? Message ?: return
                // If the matching screen already exists, the message is left alone and the dialog
                // stays open.
                if (ActivityManager.getInstance().hasActivityOfClass(PPGameMatchingActivity::class.java)) {
                    return
                }

                val content = message.content
                // The raw content goes to the listener before the dialog closes.
                listener?.onGameMessage(content)
                dismiss()
            }
            else -> {}
        }
    }

    fun setupUserList() {
        findViewById<RecyclerView>(R.id.userList)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.userList)?.adapter = adapter
        adapter.setList(finishInfo?.players)
        adapter.notifyDataSetChanged()
    }

    override fun show() {
        super.show()

        // Observers are registered only after the window is shown, so messages that arrive earlier
        // are not seen.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_GAME_RESULT_STATUS_SYNC, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_MATCH_ERROR_GAME, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_INVITE_JOIN_GAME, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MM_JOIN_GAME, this)
    }

    override fun dismiss() {
        super.dismiss()
        // Removes this observer from every issue at once, and runs on every dismiss path.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun reportPlayAgain() {
        reportStatus(1)
    }

    fun reportExit() {
        reportStatus(2)
    }

//    1=再来一局
//    2=退出
    private fun reportStatus(status:Int){
        val helper = PostJsonHelper()
        // invite_id is sent only when finishInfo carries one; status is always sent.
        finishInfo?.inviteId?.run {
            helper.put("invite_id",this)
        }

        helper.put("status",status)

        val request = helper.create()

        // The cached invite is cleared before the request, whatever its outcome.
        inviteGameMessage = null

        RetrofitRepo.getPpApiService().updateResultStatus(request)
                .setClass(UpdateResultStatusResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        onStatusUpdated(result as UpdateResultStatusResult?)
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        showServerMessage(result as UpdateResultStatusResult?)
                    }

                    // On success, play-again is greyed and disabled, and the exit timer is hidden
                    // and detached, so it no longer auto-exits.
                    private fun onStatusUpdated(result: UpdateResultStatusResult?){
                        //刷新UI
                        findViewById<TextView>(R.id.playAgainBtn)?.setBackgroundResource(R.drawable.small_game_play_again_icon_disable_1)
                        findViewById<TextView>(R.id.playAgainBtn)?.isEnabled = false
                        findViewById<TextView>(R.id.playAgainBtn)?.isClickable = false

                        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.visibility = View.INVISIBLE
                        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.setOnTimerCompleteListener(null)
                    }

                    // A failure shows the server message as a toast only when it is non-empty;
                    // otherwise nothing appears.
                    private fun showServerMessage(result:UpdateResultStatusResult?){
                        result?.serverMsg?.run {
                            if (this.isNotEmpty()) {
                                PromptUtils.showToast(result.serverMsg)
                            }
                        }
                    }
                })
    }

    fun setOnGameOverListener(listener: OnGameOverOperForNoFestivalListener?) {
        this.listener = listener
    }

    /**
     * Header texts, buttons and the win or lose image are set only for non-null info, but hiding
     * the tip and starting the countdown always run.
     */
    fun bindFinishInfo(finishInfo: SmallGameFinishInfoForNoFestival?) {
        if (finishInfo != null) {
            findViewById<TextView>(R.id.base)?.text="底分 ${finishInfo.base}"
            findViewById<TextView>(R.id.times)?.text="倍数 ${finishInfo.times}"

            findViewById<TextView>(R.id.exitBtn)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.playAgainBtn)?.visibility = View.VISIBLE

            if (finishInfo.win) {
                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_victory)
            } else {
                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_failure)
            }
        }

        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility = View.GONE

        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.setUIStyle(2)
        // The countdown target is 20 000 ms from now, so a dialog built at time T times out at T +
        // 20000.
        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.startCountdown(System.currentTimeMillis() + 20 * 1000)
        // On completion the timer clicks exit, so an idle user leaves after 20 seconds when a
        // listener is set.
        findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.exitTimer)?.setOnTimerCompleteListener(object : InviteJoinGameWaitCountdownTimeView.OnTimerCompleteListener {
            override fun onTimerComplete() {
                //click close button
                findViewById<TextView>(R.id.exitBtn)?.performClick()
            }
        })
    }

    /**
     * The back key is swallowed, so it never closes the dialog.
     */
    override fun onBackPressed() {
        //消费掉返回键
    }

    /**
     * onGameMessage receives join-game content just before the dialog closes. onExitClicked runs
     * after dismissal and the exit report.
     */
    interface OnGameOverOperForNoFestivalListener {
        fun onGameMessage(messageContent: MessageContent)
        //点击退出
        fun onExitClicked()
    }
}
