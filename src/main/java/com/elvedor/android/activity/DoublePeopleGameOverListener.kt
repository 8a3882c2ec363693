/*
 * Handles the two-player result dialog: every action sets playAgainFlag, replay restarts matching
 * with the current session and competitiveId, and a finished-game message goes to playAgain.
 */
package com.elvedor.android.activity

import com.elvedor.android.dialog.SmallGameOverReslutDlgForDoublePeople
import com.elvedor.android.helper.PPSmallGameHelper
import io.rong.imlib.model.MessageContent

class DoublePeopleGameOverListener(private val activity: PPGamePlayingActivity) : SmallGameOverReslutDlgForDoublePeople.OnGameOverOperForNoFestivalListener {

    override fun onPlayAgain() {
        PPSmallGameHelper.startMatchingWithExtras(activity, activity.acceptMessage?.gameType!!, false, activity.acceptMessage?.modeArg?.session, activity.acceptMessage?.modeArg?.competitiveId)
        activity.playAgainFlag = true
        activity.finish()
    }

    override fun onExit() {
        activity.playAgainFlag = true
        activity.finish()
        // This is called on the same instance right after finish() is requested, so leave-game
        // handling runs while the screen closes.
        activity.onLeaveGameView()
    }

    override fun onGameFinished(message: MessageContent) {
        activity.playAgainFlag = true
        activity.playAgain(message)
    }
}
