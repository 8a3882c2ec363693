/*
 * Reacts to the multiplayer result dialog by setting playAgainFlag, then either finishing the
 * activity or passing a received game message to playAgain.
 */
package com.elvedor.android.activity

import com.elvedor.android.dialog.SmallGameOverReslutDlgForManyPeople
import io.rong.imlib.model.MessageContent

class ManyPeopleGameOverListener(private val activity: PPGamePlayingActivity) : SmallGameOverReslutDlgForManyPeople.OnGameOverOperForNoFestivalListener {
    override fun onExitClicked() {
        activity.playAgainFlag = true
        activity.finish()
    }

    override fun onGameMessage(message: MessageContent) {
        activity.playAgainFlag = true
        activity.playAgain(message)
    }
}
