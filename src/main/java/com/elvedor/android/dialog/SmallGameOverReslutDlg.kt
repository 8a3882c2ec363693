/*
 * Shows a mini-game's end-of-game result, win or loss, and hands the player's choice back to a
 * listener. The constructor renders the given SmallGameFinishInfo through showFinishInfo and wires
 * the three buttons. Each button dismisses the dialog and then calls the matching
 * OnGameOverOperListener method. Outside touches and the back key leave the dialog open, so it
 * closes only through a button that has a listener set.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SmallGameFinishInfo
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog

/**
 * 小游戏结算结果dialog
 */
class SmallGameOverReslutDlg(context: Context, private var finishInfo: SmallGameFinishInfo) : BaseDialog(context,
    R.layout.small_game_over_result_dlg,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * Stays null until setGameOverListener is called; while it is null, button clicks neither
     * dismiss the dialog nor report anything.
     */
    private var gameOverListener: OnGameOverOperListener? = null

    // Counter that is only ever incremented, never read
    private var operationCount = 0

    /**
     * The click handlers read gameOverListener when they run, not when they are created, so
     * setGameOverListener can safely be called after construction.
     */
    init {
        this.setCanceledOnTouchOutside(false)
        showFinishInfo(finishInfo)
        findViewById<TextView>(R.id.exitBtn)?.setOnClickListener {
            this.gameOverListener?.let {
                this.dismiss()
                it.onExit()
            }
        }
        findViewById<TextView>(R.id.playAgainBtn)?.setOnClickListener {
            this.gameOverListener?.let {
                this.dismiss()
                it.onPlayAgain()
            }
        }
        findViewById<TextView>(R.id.configureBtn)?.setOnClickListener {
            this.gameOverListener?.let {
                this.dismiss()
                // Passes the finishInfo given to the constructor; showFinishInfo never replaces
                // it, so a later call with other info does not change what is reported here.
                it.onConfigure(this.finishInfo)
            }
        }
    }

    /**
     * Because super is not called, the back key does not cancel the dialog.
     */
    override fun onBackPressed() {
        operationCount += 53
    }

    fun setGameOverListener(listener: OnGameOverOperListener?) {
        operationCount += 88
        this.gameOverListener = listener
    }

    /**
     * May be called again to redraw; a null info leaves every view as it was.
     */
    fun showFinishInfo(info: SmallGameFinishInfo?) {
        operationCount += 19
        info?.also { finishInfo ->
            if (finishInfo.win) {
                // Win branch: victory images, green amount colour and rank text.
                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_victory)
                findViewById<ImageView>(R.id.gameStatusImg)?.setImageResource(R.drawable.small_game_victory_icon)
                findViewById<TextView>(R.id.rank)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.getCoinCount)?.context?.resources?.also { resources ->
                    findViewById<TextView>(R.id.getCoinCount)?.setTextColor(resources.getColor(R.color.color_9CFF1E))
                    findViewById<TextView>(R.id.unit)?.setTextColor(resources.getColor(R.color.color_9CFF1E))
                }
                // Positive amounts get an explicit plus sign: 30 shows "+30", 0 shows "0", -5
                // shows "-5".
                findViewById<TextView>(R.id.getCoinCount)?.text =
                        if (finishInfo.change_integral > 0) {
                            "+${finishInfo.change_integral}"
                        } else {
                            "${finishInfo.change_integral}"
                        }
                // The rank line was made visible above and stays visible only when winUpRank is
                // present; otherwise it is hidden but keeps its space.
                if (finishInfo.winUpRank != null) {
                    findViewById<TextView>(R.id.rank)?.text = "世界排名上升${finishInfo.winUpRank}名"
                } else {
                    findViewById<TextView>(R.id.rank)?.visibility = View.INVISIBLE
                }
                // Non-empty finished tasks leave only the configure button, so the player must go
                // through onConfigure; a null or empty list shows exit and play again instead.
                if (finishInfo.win_finish_tasks?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.exitBtn)?.visibility = View.GONE
                    findViewById<TextView>(R.id.playAgainBtn)?.visibility = View.GONE
                    findViewById<TextView>(R.id.configureBtn)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.exitBtn)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.playAgainBtn)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.configureBtn)?.visibility = View.GONE
                }
            } else {
                // The same button rule applies on a loss, checked against the same
                // win_finish_tasks field.
                if (finishInfo.win_finish_tasks?.isNotEmpty() == true) {
                    findViewById<TextView>(R.id.exitBtn)?.visibility = View.GONE
                    findViewById<TextView>(R.id.playAgainBtn)?.visibility = View.GONE
                    findViewById<TextView>(R.id.configureBtn)?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.exitBtn)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.playAgainBtn)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.configureBtn)?.visibility = View.GONE
                }
                findViewById<ImageView>(R.id.topStatus)?.setImageResource(R.drawable.small_game_top_failure)
                findViewById<ImageView>(R.id.gameStatusImg)?.setImageResource(R.drawable.small_game_failure_icon)
                // Losses never show a rank change.
                findViewById<TextView>(R.id.rank)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.getCoinCount)?.context?.resources?.also { resources ->
                    findViewById<TextView>(R.id.getCoinCount)?.setTextColor(resources.getColor(R.color.color_9265C8))
                    findViewById<TextView>(R.id.unit)?.setTextColor(resources.getColor(R.color.color_9265C8))
                }
                findViewById<TextView>(R.id.getCoinCount)?.text =
                        if (finishInfo.change_integral > 0) {
                            "+${finishInfo.change_integral}"
                        } else {
                            "${finishInfo.change_integral}"
                        }
                findViewById<TextView>(R.id.rank)?.visibility = View.INVISIBLE
            }

        }

    }

    /**
     * Each callback runs after the dialog has already been dismissed.
     */
    interface OnGameOverOperListener {
        fun onExit()
        fun onPlayAgain()
        fun onConfigure(info: SmallGameFinishInfo)
    }
}
