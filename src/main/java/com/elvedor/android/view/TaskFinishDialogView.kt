/*
 * Shows a task-finished dialog as a full-size overlay whose title, reward text and reward image
 * come from a PPTaskFinishDialogMessage. The constructor inflates the layout into this view,
 * styles the reward area in code and wires both buttons. setMessage and setClickListener must run
 * before a tap, or the listener is missing or gets a null message. Either button passes the stored
 * message to the listener and then removes the view from its parent, so the dialog closes after
 * one tap and must be added again to show again.
 */
package com.elvedor.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PPTaskFinishDialogMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.manager.TaskFinishDialogManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class TaskFinishDialogView : FrameLayout {

    /**
     * Checks viewCache first and falls back to findViewById only on a miss; a null result is not
     * stored, so a missing id is searched again on every call.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    val viewCache = mutableMapOf<Int, View>()

    private var message: PPTaskFinishDialogMessage? = null
    private var clickListener: TaskFinishDialogManager.ClickListener? = null

    private val titleText: TextView
    private val rewardBackground: View
    private val rewardText: TextView
    private val rewardImage: ImageView
    private val receiveImage: ImageView
    private val closeImage: ImageView

    constructor(context: Context) : this(context, null)

    /**
     * Every val view field is assigned here, so the one-argument constructor has to delegate to
     * this one rather than to super.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and root
        // is this view itself.
        val root = LayoutInflater.from(context).inflate(
            R.layout.layout_task_finish_dialog, this, true
        )

        titleText = root.findViewById(R.id.text_title)
        titleText.paint.isFakeBoldText = true
        rewardBackground = root.findViewById(R.id.bg_reward)
        rewardText = root.findViewById(R.id.text_reward)
        rewardImage = root.findViewById(R.id.image_reward)
        receiveImage = root.findViewById(R.id.image_get)
        closeImage = root.findViewById(R.id.image_close)

        rewardBackground.background = PaintDrawable(Color.parseColor("#FFD8DA")).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(10f))
        }
        rewardText.background = GradientDrawable().apply {
            color = ColorStateList.valueOf(Color.parseColor("#F71B83"))
            cornerRadius = DisplayUtils.toAutoSizePixelsFloat(18f)
            setStroke(DisplayUtils.toAutoSizePixels(1), Color.parseColor("#FFFFFF"))
        }

        // Each handler runs between the instrumentation enter and exit calls and reports to
        // tracking last; the listener is called before dismiss, while the view is still attached.
        receiveImage.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            clickListener?.onTaskFinishClick(message)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Behaves exactly like the receive button: same listener method, same message, then
        // dismiss.
        closeImage.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            clickListener?.onTaskFinishClick(message)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        background = ColorDrawable(Color.parseColor("#80000000"))
        // Consumes clicks so they don't reach the views below the dialog
        setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun setMessage(message: PPTaskFinishDialogMessage) {
        this.message = message
        titleText.text = message.title
        rewardText.text = message.icon_text
        ImageUtils.loadImage(rewardImage, message.icon)
    }

    fun setClickListener(listener: TaskFinishDialogManager.ClickListener) {
        clickListener = listener
    }

    /**
     * With as?, a missing parent or one that is not a ViewGroup makes this a no-op.
     */
    private fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }

}
