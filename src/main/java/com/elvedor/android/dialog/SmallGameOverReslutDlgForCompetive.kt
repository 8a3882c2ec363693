/*
 * Shows the end-of-game result for a competitive mini-game and turns the player's choice into a
 * listener callback. The init block binds the finish data once and then wires the buttons. Exit
 * and Play Again both dismiss the dialog before notifying the listener. Look Detail reuses the
 * Exit handler. Revive calls the server first and, only on success, triggers Play Again.
 * bindFinishInfo chooses which action areas to show from the win flag, the integral,
 * integral_balance and allow_revive_count.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoForNoFestival
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.roundview.RoundTextView

/**
 * 小游戏模块 游戏结束结果页面 非特殊节日使用
 */
class SmallGameOverReslutDlgForCompetive(context : Context
                                         , private var finishInfo : SmallGameFinishInfoForNoFestival
                                         , private var gameType: String
                                         , private var targetId: String
                                         , private var competiveId: String?=null) : BaseDialog(context, R.layout.small_game_over_result_dlg_for_competive
,DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),FrameLayout.LayoutParams.WRAP_CONTENT){

    /**
     * Stays null until setListener is called; every handler uses a safe call, so the buttons still
     * dismiss the dialog when no listener is set.
     */
    private var listener: OnGameOverOperForNoFestivalListener? = null


    init {
        // Together with the empty onBackPressed, this leaves the buttons as the only way to close
        // the dialog.
        setCanceledOnTouchOutside(false)

        // Runs during construction, so the layout reflects only the constructor's finishInfo;
        // setListener can only be called after this point.
        bindFinishInfo(finishInfo)

        // Dismissing before the callback means the listener always sees the dialog already closed.
        findViewById<TextView>(R.id.exitBtn)?.setOnClickListener {
            dismiss()
            listener?.onExit()
        }

        findViewById<TextView>(R.id.playAgainBtn)?.setOnClickListener {
            dismiss()
            listener?.onPlayAgain()
        }
        
        // Unlike the other buttons, this does not dismiss; the dialog stays open until the revive
        // request answers.
        findViewById<TextView>(R.id.restoreLive)?.setOnClickListener {
            revive()
        }

        // Routing through exitBtn.performClick gives Look Detail exactly the Exit behaviour:
        // dismiss, then onExit.
        findViewById<TextView>(R.id.lookDetail)?.setOnClickListener {
            findViewById<TextView>(R.id.exitBtn)?.performClick()
        }

    }

    /**
     * Sends competiveId, which may be null, to reviveCompetitive. On success it shows a toast and
     * clicks playAgainBtn, which runs that button's handler even while its layout is GONE, so the
     * dialog dismisses and onPlayAgain fires. On failure it shows the server message and leaves
     * the dialog open.
     */
    fun revive() {
        RetrofitRepo.getPpApiService().reviveCompetitive(competiveId).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("复活成功")
                findViewById<TextView>(R.id.playAgainBtn)?.performClick()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg)
            }

        })
    }

    interface OnGameOverOperForNoFestivalListener {
        fun onPlayAgain()
        fun onExit()
    }

    fun setListener(listener: OnGameOverOperForNoFestivalListener?) {
        this.listener = listener
    }

    /**
     * With null input, only the final step runs and inviteGameStateTips is hidden.
     */
    fun bindFinishInfo(festival: SmallGameFinishInfoForNoFestival?) {
        if (festival != null) {
            //展示操作区
            findViewById<TextView>(R.id.exitBtn)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.playAgainLayout)?.visibility = View.VISIBLE
            //展示操作按钮
            findViewById<TextView>(R.id.playAgainBtn)?.visibility = View.VISIBLE
            // The revive area and aliveInfo start hidden; only the loss branch with a zero balance
            // shows one of them.
            findViewById<RelativeLayout>(R.id.restoreLiveLayout)?.visibility = View.GONE
            findViewById<TextView>(R.id.aliveInfo)?.visibility = View.GONE

            if (festival.win) {

                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_victory)
                findViewById<ImageView>(R.id.competiveImg)?.setBackgroundResource(R.drawable.competive_victory_img)
                // A null integral means the match has already ended and this result is void. The
                // exit, play-again and revive areas are all hidden, which leaves Look Detail as
                // the only way out.
                if (festival.competitiveFinishInfo?.integral == null) {
                    findViewById<LinearLayout>(R.id.scoreLayout)?.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.rankInfo)?.text = "由于比赛已经结束，本局比赛赛果无效"
                    findViewById<TextView>(R.id.lookDetail)?.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.exitLayout)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.playAgainLayout)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.restoreLiveLayout)?.visibility = View.GONE
                } else if (festival.competitiveFinishInfo?.integral ?: 0 > 0) {
                    // 有效积分分数
                    findViewById<LinearLayout>(R.id.scoreLayout)?.visibility = View.VISIBLE
                    // A positive integral of 30, for example, is shown as "+30".
                    findViewById<TextView>(R.id.score)?.text = "+${festival.competitiveFinishInfo?.integral}"
                    findViewById<TextView>(R.id.score)?.setTextColor(findViewById<TextView>(R.id.score)?.resources?.getColor(R.color.color_9CFF1E)!!)
                    findViewById<TextView>(R.id.unit)?.setTextColor(findViewById<TextView>(R.id.unit)?.resources?.getColor(R.color.color_9CFF1E)!!)
                    // With rank 5 and up_rank_need 12, this reports rank 5 and a 12-point gap to
                    // the player above.
                    findViewById<TextView>(R.id.rankInfo)?.text = "当前排名${festival.competitiveFinishInfo?.rank}，距离上一名差${festival.competitiveFinishInfo?.up_rank_need}分"
                }
                // Runs in every win case, including an integral of 0 or below, where neither inner
                // branch changes the score area.
                findViewById<TextView>(R.id.rankInfo)?.setTextColor(findViewById<TextView>(R.id.rankInfo)?.resources?.getColor(R.color.color_925FCE)!!)

            } else {
                // Loss branch, shown in a different score colour from a win.
                findViewById<TextView>(R.id.score)?.setTextColor(findViewById<TextView>(R.id.score)?.resources?.getColor(R.color.color_9265C8)!!)
                findViewById<TextView>(R.id.unit)?.setTextColor(findViewById<TextView>(R.id.unit)?.resources?.getColor(R.color.color_9265C8)!!)
                findViewById<TextView>(R.id.rankInfo)?.setTextColor(findViewById<TextView>(R.id.rankInfo)?.resources?.getColor(R.color.color_925FCE)!!)
                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_failure)
                findViewById<ImageView>(R.id.competiveImg)?.setBackgroundResource(R.drawable.competive_failure_img)
                // The score area is shown by default and hidden again only when the integral is
                // null.
                findViewById<LinearLayout>(R.id.scoreLayout)?.visibility = View.VISIBLE
                if (festival.competitiveFinishInfo?.integral == null) {
                    findViewById<LinearLayout>(R.id.scoreLayout)?.visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.rankInfo)?.text = "由于比赛已经结束，本局比赛赛果无效"
                    findViewById<TextView>(R.id.lookDetail)?.visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.exitLayout)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.playAgainLayout)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.restoreLiveLayout)?.visibility = View.GONE
                } else {
                    // On a loss the integral is shown as-is, without the "+" prefix used for wins.
                    findViewById<TextView>(R.id.score)?.text = "${festival.competitiveFinishInfo?.integral}"
                    // Only an exact 0 balance counts as out of points; a null balance goes to the
                    // else branch and keeps Play Again.
                    if (festival.competitiveFinishInfo?.integral_balance == 0) {
                        findViewById<TextView>(R.id.rankInfo)?.text = "积分已耗光，无法继续比赛"
                        // A null revive count is treated as 0, so revive is offered only when the
                        // server allows at least one.
                        if ((festival.competitiveFinishInfo?.allow_revive_count ?: 0) > 0) {
                            findViewById<RelativeLayout>(R.id.playAgainLayout)?.visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.restoreLiveLayout)?.visibility = View.VISIBLE
                            // With revive_happy_bean 100 and revive_get_integral 50, this reads
                            // "100豆/50积分", the revive cost and the points it restores.
                            findViewById<TextView>(R.id.exchangeTips)?.text = "${festival.competitiveFinishInfo?.revive_happy_bean}豆/${festival.competitiveFinishInfo?.revive_get_integral}积分"
                            findViewById<RoundTextView>(R.id.limitTips)?.text = "仅限${festival.competitiveFinishInfo?.allow_revive_count ?: 0}次"
                        } else {
                            findViewById<RelativeLayout>(R.id.playAgainLayout)?.visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.restoreLiveLayout)?.visibility = View.GONE
                            // With no revives left, only the exit area and this notice remain.
                            findViewById<TextView>(R.id.aliveInfo)?.visibility = View.VISIBLE
                        }
                    } else {
                        findViewById<RelativeLayout>(R.id.restoreLiveLayout)?.visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.playAgainLayout)?.visibility = View.VISIBLE
                    }
                }

            }
        }

        // Runs for every input, including null.
        findViewById<RoundTextView>(R.id.inviteGameStateTips)?.visibility = View.GONE
    }

    override fun onBackPressed() {
        // The back key does not close this dialog
    }

}
