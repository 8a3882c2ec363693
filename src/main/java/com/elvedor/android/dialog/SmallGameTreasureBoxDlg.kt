/*
 * Shows the treasure box for the first qualifying finished task, opens it on the server when its
 * button is pressed, and on success plays the box's SVGA animation before handing over to
 * SmallGameTreasureBoxRetDlg. The constructor sorts the incoming tasks, takes the head as
 * currentTask and keeps the rest in finishTasks. The button sends currentTask's id through
 * openTreasureBox. Only a successful reply reaches playTreasureAnim, whose animation callback
 * dismisses this dialog and passes currentTask plus the remaining list to the result dialog. That
 * dialog can build a new instance of this one from the list to move on to the next task.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.WinFinishTask
import com.welnotix.android.framework.utils.ClearUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.net.URL

@NBSInstrumented
class SmallGameTreasureBoxDlg : BaseDialog {
    /**
     * Tasks still waiting to be shown after currentTask; the result dialog receives this list and
     * can feed it back into a new instance of this dialog.
     */
    private val finishTasks: MutableList<WinFinishTask> = ArrayList()

    constructor(context: Context, finishTask: List<WinFinishTask>?) : super(
        context,
        R.layout.small_game_treasure_box_dlg,
        DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
        ViewGroup.LayoutParams.WRAP_CONTENT
    ) {
        // Tasks are grouped by type in the fixed order WIN_COUNT, GAME_COUNT, INTEGRAL, keeping
        // input order within each group, and any other type is dropped. Example: [INTEGRAL a,
        // WIN_COUNT b, OTHER c, GAME_COUNT d] gives [b, d, a], so b becomes currentTask and [d, a]
        // remains.
        if (finishTask != null) {
            finishTasks.addAll(finishTask.filter {
                it.type == "WIN_COUNT"
            })

            finishTasks.addAll(finishTask.filter {
                it.type == "GAME_COUNT"
            })

            finishTasks.addAll(finishTask.filter {
                it.type == "INTEGRAL"
            })

            // With a null input or no matching types, currentTask stays null, updateBoxInfo
            // changes nothing and the button sends a null id.
            if (finishTasks.isNotEmpty()) {
                currentTask = finishTasks[0]
                finishTasks.remove(currentTask!!)
            }
        }

        // With outside touches and the back key both ignored, the dialog closes only through the
        // animation callback or a failed animation parse.
        setCanceledOnTouchOutside(false)
        window?.setWindowAnimations(R.style.ScaleAnimationDialogDuration800ms)
        updateBoxInfo()
        findViewById<TextView?>(R.id.openTreasureBoxBtn)?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            openTreasureBox(currentTask?.id)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Declared after the constructor, but its null initializer runs before the secondary
     * constructor body, so the assignment made in the constructor is not overwritten.
     */
    private var currentTask: WinFinishTask? = null
    fun playTreasureAnim() {
        val svgaParser = SVGAParser.b.b()
        // The SVGA file comes from the current task's award box_svga. Parsing reports back through
        // either callback, and each one first clears whatever gameStatusImg already holds.
        svgaParser.a(URL(currentTask?.award?.box_svga), object : SVGAParser.ParseCompletion {
            override fun onError() {
                releaseAnimation()
                showResult()
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                releaseAnimation()
                findViewById<SVGAImageView>(R.id.gameStatusImg)?.visibility = View.VISIBLE
                val drawable = SVGADrawable(videoItem)
                findViewById<SVGAImageView>(R.id.gameStatusImg)?.setImageDrawable(drawable)
                // Plays the animation a single time. When the callback's a() then runs, this
                // dialog closes and the result dialog is built from currentTask and the remaining
                // finishTasks.
                findViewById<SVGAImageView?>(R.id.gameStatusImg)?.loops = 1
                findViewById<SVGAImageView>(R.id.gameStatusImg).callback =
                    object : SVGACallback {
                        override fun a() {
                            showResult()
                        }

                        override fun a(percentage: Int, frameIndex: Double) {
                        }

                        override fun b() {
                        }

                        override fun c() {
                        }
                    }
                //开始动画
                findViewById<SVGAImageView?>(R.id.gameStatusImg)?.b()
            }

        })
    }

    /**
     * Closes the box and shows the result dialog for currentTask and the remaining finishTasks.
     */
    private fun showResult() {
        dismiss()
        if (currentTask != null) {
            SmallGameTreasureBoxRetDlg(
                context,
                currentTask!!,
                finishTasks
            ).show()
        }
    }

    /**
     * Shared cleanup for both parse outcomes, so a new drawable is never set on a view that still
     * holds the previous one.
     */
    private fun releaseAnimation() {
        if (findViewById<SVGAImageView?>(R.id.gameStatusImg)?.a() == true) {
            findViewById<SVGAImageView?>(R.id.gameStatusImg)?.a(true)
            ClearUtils.clearSvgaView(findViewById<SVGAImageView>(R.id.gameStatusImg))
        }
    }

    /**
     * Only a successful reply starts the animation. A failure does nothing, so the dialog stays
     * open with its button active for another press.
     */
    fun openTreasureBox(finishTaskId: String?) {
        RetrofitRepo.getApiService().openTreasureBox(finishTaskId).setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    playTreasureAnim()
                }

                override fun onRequestFailure(result: BaseResult?) {
                }
            })
    }

    /**
     * Fills in the box name and the static box image for currentTask, with default_gift_icon as
     * the placeholder. The same gameStatusImg later shows the SVGA animation.
     */
    fun updateBoxInfo() {
        currentTask?.let {
            findViewById<TextView?>(R.id.treasureBoxName)?.text = it.award?.box_name
            ImageUtils.loadWithPlaceholder(
                findViewById(R.id.gameStatusImg),
                it.award?.box_img,
                R.drawable.default_gift_icon
            )
        }
    }

    override fun onBackPressed() {
        // The back key does not close this dialog
    }
}
