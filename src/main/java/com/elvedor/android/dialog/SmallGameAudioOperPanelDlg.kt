/*
 * A panel sized to its content, since -2 is `WRAP_CONTENT`, shows two switches: `videoAudio`
 * controls `commAudioOpen` and `gameAudio` controls `gameAudioOpen`. Both flags start from the
 * constructor arguments. Each tap flips its flag, swaps the switch icon and reports the new value
 * to `listener`. The listener is set after construction, so the starting state is never reported
 * through it.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 游戏界面的语音控制弹窗
 */
@NBSInstrumented
class SmallGameAudioOperPanelDlg(context: Context, gameAudioOpen: Boolean, commAudioOpen: Boolean) :
    BaseDialog(context, R.layout.small_game_audio_oper_panel, -2, -2) {
    /**
     * These defaults are replaced in `init` by the constructor arguments.
     */
    var commAudioOpen = false
    var gameAudioOpen = false
    /**
     * When this is null, taps still flip the flags and icons, but no one is told.
     */
    var listener: OnGameAudioOperPanelListener? = null

    interface OnGameAudioOperPanelListener {
        fun onGameAudioChanged(gameAudioOpen: Boolean)
        fun onCommAudioChanged(commAudioOpen: Boolean)
    }

    init {
        this.commAudioOpen = commAudioOpen
        this.gameAudioOpen = gameAudioOpen

        // The icons are drawn from the starting flags before any clicks can happen, so the
        // switches begin in step with the state.
        findViewById<ImageView>(R.id.videoAudio).setImageResource(if (this.commAudioOpen) R.drawable.icon_pp_switch_open else R.drawable.icon_pp_switch_close)
        findViewById<ImageView>(R.id.gameAudio).setImageResource(if (this.gameAudioOpen) R.drawable.icon_pp_switch_open else R.drawable.icon_pp_switch_close)
        findViewById<ImageView>(R.id.videoAudio)?.setOnClickListener {
            onVideoAudioClick(it)
        }

        findViewById<ImageView>(R.id.gameAudio)?.setOnClickListener {
            onGameAudioClick(it)
        }

    }

    private fun onVideoAudioClick(it: View?) {
        // The flag is flipped before the icon and the callback, so both see the new value.
        commAudioOpen = !commAudioOpen
        findViewById<ImageView>(R.id.videoAudio).setImageResource(if (commAudioOpen) R.drawable.icon_pp_switch_open else R.drawable.icon_pp_switch_close)
        listener?.onCommAudioChanged(commAudioOpen)
    }

    private fun onGameAudioClick(it: View?) {
        gameAudioOpen = !gameAudioOpen
        findViewById<ImageView>(R.id.gameAudio).setImageResource(if (gameAudioOpen) R.drawable.icon_pp_switch_open else R.drawable.icon_pp_switch_close)
        // Reports the value after the flip, for example false when game audio was on before the
        // tap.
        listener?.onGameAudioChanged(gameAudioOpen)
    }

    /**
     * Only defers to `BaseDialog`, so the back key behaves as it does in the base class.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
