/*
 * Handles the festival result dialog: exit closes the dialog and then the activity, and play again
 * starts a random match while this activity stays open.
 */
package com.elvedor.android.activity

import com.welnotix.android.cloudapi.data.SmallGameFinishInfo
import com.elvedor.android.dialog.SmallGameOverReslutDlg
import com.elvedor.android.dialog.SmallGameTreasureBoxDlg
import com.elvedor.android.helper.PPSmallGameHelper

class FestivalGameOverListener(private val activity: PPGamePlayingActivity,
                               private val dlg: SmallGameOverReslutDlg) : SmallGameOverReslutDlg.OnGameOverOperListener {
    override fun onExit() {
        dlg.dismiss()
        activity.finish()
    }

    override fun onConfigure(info: SmallGameFinishInfo) {
        // A null info, or a null or empty task list, shows nothing; only a non-empty list opens
        // the treasure box dialog.
        val tasks=info?.win_finish_tasks
        if(tasks!=null&&!tasks.isEmpty()){
            SmallGameTreasureBoxDlg(activity,tasks).show()
        }
    }

    override fun onPlayAgain() {
        // The !! throws if acceptMessage or its gameType is null.
        PPSmallGameHelper.randomMatchGame(activity.acceptMessage?.gameType!!, false)
    }
}
