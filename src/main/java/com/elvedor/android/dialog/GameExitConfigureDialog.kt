/*
 * Asks whether to leave a game. It shows a game list for the given gameType, a continue button and
 * an exit button, and passes their clicks to an OnExitGameConfigureListener.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.view.GameInviteListView

/**
 * Width is the screen width minus 80 auto-size pixels; height wraps the content.
 */
@NBSInstrumented
class GameExitConfigureDialog(context: Context, gameType: String) :
    BaseDialog(
        context, R.layout.dialog_game_exit_configure,
        DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), WindowManager.LayoutParams.WRAP_CONTENT
    ) {

    private var exitListener: OnExitGameConfigureListener? = null

    init {
        val textTitle = findViewById<TextView>(R.id.textTitle)
        textTitle?.text = "是否退出游戏"
        findViewById<GameInviteListView>(R.id.gameList).showGame(gameType)
        // Clicks read exitListener at the moment they happen, so a listener set after construction
        // still receives them, and with none set they do nothing.
        findViewById<TextView>(R.id.continuePlayBtn)?.setOnClickListener {
            exitListener?.onContinuePlay()
        }
        findViewById<LinearLayout>(R.id.gameExitBtn)?.setOnClickListener {
            exitListener?.onExitGame()
        }
    }

    /**
     * Callbacks for the two buttons: onContinuePlay for the continue button, onExitGame for the
     * exit row.
     */
    interface OnExitGameConfigureListener {
        fun onContinuePlay()
        fun onExitGame()
    }

    fun setExitListener(exitListener: OnExitGameConfigureListener?) {
        this.exitListener = exitListener
    }

}
