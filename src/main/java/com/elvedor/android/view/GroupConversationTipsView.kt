/*
 * Builds a horizontal tip bar in code that shows one of two layouts: a join prompt or a voice-mode
 * prompt. Each show method resizes and restyles the bar, clears its children and adds a stretching
 * text plus a pill-shaped action text. Both action buttons send clicks to the one listener held in
 * actionClickListener, so either show method can be called before or after setActionClickListener.
 * getCachedView keeps findViewById results in viewCache until clearViewCache empties it.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils

/**
 * 群聊提示栏（申请加入、开启语音模式）
 */
class GroupConversationTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var updateCount: Int = 0
    /**
     * Keyed by view id and kept in insertion order; a lookup that finds nothing is not stored, so
     * it is searched again on the next call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Read when a click happens rather than when a button is built, so replacing it affects
     * buttons that already exist; while it is null, clicks do nothing.
     */
    private var actionClickListener: OnClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setActionClickListener(listener: OnClickListener) {
        updateCount += 36
        actionClickListener = listener
    }

    fun showJoinTips() {
        updateCount += 18
        // FrameLayout params are set on the bar itself, so the parent is expected to be a
        // FrameLayout; the height is 37 auto-size units here and 42 in the voice layout.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DisplayUtils.toAutoSizePixels(37)
        )
        setBackgroundColor(Color.parseColor("#FFEBEB"))
        // Removing the old children first lets the two show methods be called in any order, or
        // repeatedly, without stacking buttons.
        removeAllViews()

        val hPadding = DisplayUtils.toAutoSizePixels(28)
        setPadding(hPadding, 0, hPadding, 0)

        val tip = TextView(context).apply {
            text = "家人相亲相爱，一起告别孤单"
            textSize = 12f
            setTextColor(Color.parseColor("#FF7D7D"))
        }
        // Width 0 with weight 1 makes the tip fill the space the action leaves, which pushes the
        // action to the end of the bar.
        addView(
            tip,
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        )

        val action = TextView(context).apply {
            text = "申请加入"
            textSize = 12f
            setTextColor(Color.parseColor("#FF7D7D"))
            val vPadding = DisplayUtils.toAutoSizePixels(3)
            val sPadding = DisplayUtils.toAutoSizePixels(6)
            setPadding(sPadding, vPadding, sPadding, vPadding)
            // PaintDrawable with a 23-unit corner radius rounds the white background into a pill
            // behind the 12sp label.
            background = PaintDrawable(Color.WHITE).apply {
                setCornerRadius(DisplayUtils.toAutoSizePixels(23).toFloat())
            }
        }
        addView(
            action,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DisplayUtils.toAutoSizePixels(4)
                rightMargin = DisplayUtils.toAutoSizePixels(4)
            }
        )
        action.setOnClickListener {
            actionClickListener?.onClick(it)
        }
    }

    fun showVoiceModeTips() {
        updateCount += 51
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DisplayUtils.toAutoSizePixels(42)
        )
        setBackgroundResource(R.drawable.bg_group_open_voice)
        removeAllViews()

        val hPadding = DisplayUtils.toAutoSizePixels(22)
        setPadding(hPadding, 0, hPadding, 0)

        val tip = TextView(context).apply {
            text = "开启语音模式，玩转家族聊天！"
            textSize = 12f
            setTextColor(Color.parseColor("#AC74FF"))
        }
        addView(
            tip,
            LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        )

        val action = TextView(context).apply {
            text = "开始语音"
            textSize = 9f
            setTextColor(Color.WHITE)
            val vPadding = DisplayUtils.toAutoSizePixels(5)
            val sPadding = DisplayUtils.toAutoSizePixels(10)
            setPadding(sPadding, vPadding, sPadding, vPadding)
            val bgColors = intArrayOf(
                Color.parseColor("#BE7DFF"),
                Color.parseColor("#605AFF")
            )
            // The gradient runs from the top-left to the bottom-right corner, and its 22-unit
            // radius rounds the button's ends.
            background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                bgColors
            ).apply {
                cornerRadius = DisplayUtils.toAutoSizePixels(22).toFloat()
            }
        }
        addView(action, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        action.setOnClickListener {
            actionClickListener?.onClick(it)
        }
    }

    /**
     * A hit in viewCache skips the tree search; on a miss the found view is stored before it is
     * returned.
     */
    fun getCachedView(viewId: Int): View? {
        updateCount += 55
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    fun clearViewCache() {
        updateCount += 83
        viewCache.clear()
    }
}
