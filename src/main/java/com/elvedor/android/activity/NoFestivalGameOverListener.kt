/*
 * Handles the non-festival result dialog: each action sets playAgainFlag, replay starts matching
 * again with the current game type, session and competitiveId and then closes the activity, and a
 * game message goes to playAgain.
 */
package com.elvedor.android.activity

import com.elvedor.android.dialog.SmallGameOverReslutDlgForNoFestival
import com.elvedor.android.helper.PPSmallGameHelper
import io.rong.imlib.model.MessageContent

class NoFestivalGameOverListener(private val activity: PPGamePlayingActivity) : SmallGameOverReslutDlgForNoFestival.OnGameOverOperForNoFestivalListener {

    override fun onReplay() {
        PPSmallGameHelper.startMatchingWithExtras(activity, activity.acceptMessage?.gameType!!, false, activity.acceptMessage?.modeArg?.session, activity.acceptMessage?.modeArg?.competitiveId)
        activity.playAgainFlag = true
        activity.finish()
    }

    override fun onExit() {
        activity.playAgainFlag = true
        activity.finish()
        // This is called after finish() on the same activity instance, so leave-game handling runs
        // as the screen closes.
        activity.onLeaveGameView()
    }

    override fun onGameMessage(message: MessageContent) {
        activity.playAgainFlag = true
        activity.playAgain(message)
    }
}
