/*
 * Implements the non-festival dialog listener exactly like NoFestivalGameOverListener: it sets the
 * flag, rematches with the stored session and competitiveId, finishes on replay or exit, and
 * passes messages to playAgain.
 */
package com.elvedor.android.activity

import com.elvedor.android.dialog.SmallGameOverReslutDlgForNoFestival
import com.elvedor.android.helper.PPSmallGameHelper
import io.rong.imlib.model.MessageContent

class NoFestivalRematchListener(private val activity: PPGamePlayingActivity) : SmallGameOverReslutDlgForNoFestival.OnGameOverOperForNoFestivalListener {
    override fun onReplay() {
        // The !! throws if acceptMessage or its gameType is null, before playAgainFlag is set or
        // the activity finishes.
        PPSmallGameHelper.startMatchingWithExtras(activity, activity.acceptMessage?.gameType!!, false, activity.acceptMessage?.modeArg?.session, activity.acceptMessage?.modeArg?.competitiveId)
        activity.playAgainFlag = true
        activity.finish()
    }

    override fun onExit() {
        activity.playAgainFlag = true
        activity.finish()
        activity.onLeaveGameView()
    }

    override fun onGameMessage(message: MessageContent) {
        activity.playAgainFlag = true
        activity.playAgain(message)
    }
}
