/*
 * Handles the competitive result dialog: both actions set playAgainFlag and finish the activity,
 * and play again first starts matching with the current game type, session and competitiveId.
 */
package com.elvedor.android.activity

import com.elvedor.android.dialog.SmallGameOverReslutDlgForCompetive
import com.elvedor.android.helper.PPSmallGameHelper

class CompetiveGameOverListener(private val activity: PPGamePlayingActivity) : SmallGameOverReslutDlgForCompetive.OnGameOverOperForNoFestivalListener {
    override fun onPlayAgain() {
        // The !! throws if acceptMessage or its gameType is null, before the flag is set or the
        // activity finishes.
        PPSmallGameHelper.startMatchingWithExtras(activity,activity.acceptMessage?.gameType!!,false,activity.acceptMessage?.modeArg?.session,activity.acceptMessage?.modeArg?.competitiveId)
        activity.playAgainFlag = true
        activity.finish()
    }

    override fun onExit() {
        activity.playAgainFlag = true
        activity.finish()
    }
}
