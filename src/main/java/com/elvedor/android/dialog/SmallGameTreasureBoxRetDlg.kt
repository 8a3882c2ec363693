/*
 * Shows what the just-opened treasure box awarded and decides where the flow goes next.
 * Construction fills the views through showTask and wires three buttons, whose visibility depends
 * on whether any tasks remain in the list passed from SmallGameTreasureBoxDlg. With tasks left,
 * the receive button opens SmallGameTreasureBoxDlg on that list, which takes its first entry as
 * the next box. With none left, the exit and play-again buttons each dismiss the dialog and signal
 * their own LiveEventBus key.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.WinFinishTask
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class SmallGameTreasureBoxRetDlg(
    context: Context, currFinishTask: WinFinishTask, finishTaskList: List<WinFinishTask>

) : BaseDialog(
    context,
    R.layout.small_game_treasure_box_ret_dlg,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    /**
     * Dismisses before opening the next box so the two dialogs are never stacked. An empty list
     * closes without opening anything, though showTask hides this button in that case.
     */
    private fun onRecvTreasureClick(
        finishTaskList: List<WinFinishTask>,
        context: Context
    ) {
        dismiss()
        if (finishTaskList.isNotEmpty()) {
            SmallGameTreasureBoxDlg(context, finishTaskList).show()
        }
    }

    /**
     * Closes first, then hands an empty string to the "ExitGame" LiveEventBus key. The two end
     * buttons differ only in the key they use.
     */
    private fun onExitClick() {
        dismiss()
        LiveEventBus.get("ExitGame", String::class.java).post("")
    }

    private fun onPlayAgainClick() {
        dismiss()
        LiveEventBus.get("PlayAgain", String::class.java).post("")
    }


    /**
     * When next_text is null or empty, giftDesc becomes INVISIBLE rather than GONE, so the layout
     * keeps its space.
     */
    fun showTask(
        task: WinFinishTask,
        finishTaskList: List<WinFinishTask>
    ) {
        findViewById<TextView>(R.id.title)?.text = "成功获得" + task.award?.desc
        if (!TextUtils.isEmpty(task.next_text)) {
            findViewById<TextView?>(R.id.giftDesc)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.giftDesc)?.text = task.next_text.toString()
        } else {
            findViewById<TextView?>(R.id.giftDesc)?.visibility = View.INVISIBLE
        }
        ImageUtils.loadWithPlaceholder(
            findViewById(R.id.giftImg),
            task.award?.img_url,
            R.drawable.default_gift_icon
        )

        // Exactly one path is offered: with tasks remaining only recvTreasureBtn shows, otherwise
        // only the exit and play-again buttons show.
        if (finishTaskList.isNotEmpty()) {
            findViewById<TextView?>(R.id.recvTreasureBtn)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.exitBtn)?.visibility = View.GONE
            findViewById<TextView?>(R.id.playAgainBtn)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.recvTreasureBtn)?.visibility = View.GONE
            findViewById<TextView?>(R.id.exitBtn)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.playAgainBtn)?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        //Do Nothing
    }

    init {
        // Along with the empty onBackPressed, this leaves the three buttons as the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false)
        window?.setWindowAnimations(R.style.ScaleAnimationDialog)
        // The views are filled before the listeners are attached. The receive listener captures
        // the same finishTaskList object that was passed in.
        showTask(currFinishTask, finishTaskList)
        findViewById<TextView?>(R.id.recvTreasureBtn)?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onRecvTreasureClick(finishTaskList, context)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView?>(R.id.exitBtn)?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onExitClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView?>(R.id.playAgainBtn)?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onPlayAgainClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
