/*
 * A preset gift-count item that switches between a select state, which shows its number, and a
 * send state, which shows "发送" with a red-tinted outline. Each click first reports to
 * onItemChooseListener and then flips the state. In the select state the click reports
 * onSelectItem and moves to send; in the send state it reports onSendItem and moves back to
 * select. applyMode is public and returns early when asked for the current mode, so repeating a
 * call changes nothing.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/***
 * @desc 连击礼物数量预设定item
 *
 */
@NBSInstrumented
class RoomLongClickGiftItemView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attr, defStyle) {
    /**
     * Filled only by findCachedView and emptied by clearCachedViews.
     */
    val viewCache = mutableMapOf<Int, View>()
    /**
     * The setter writes the number to the label even in send mode, replacing "发送" until the next
     * mode change.
     */
    var num: Int = 0
        set(value) {
            field = value
            findViewById<DinNumTextView>(R.id.tvContent).text = num.toString()
        }

    /**
     * Starts at 0, which matches neither constant, so the applyMode(MODE_SELECT) call in init is
     * not skipped by its early return.
     */
    var mode: Int = 0


    companion object
    {
        private const val MODE_SELECT: Int = 1
        private const val MODE_SEND: Int = 2
        // Read-only public access to the private mode constants.
        val modeSelect: Int
            get() = MODE_SELECT
        val modeSend: Int
            get() = MODE_SEND
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.room_longclick_gift_itemview, this, true)
        // Must come after inflation, because applyMode looks up layoutContent and tvContent.
        applyMode(MODE_SELECT)
        setOnClickListener {
            when (mode) {
                MODE_SELECT -> {
                    // The listener is called before the state flips, so it sees the item still in
                    // its old mode.
                    onItemChooseListener?.onSelectItem(this)
                    applyMode(MODE_SEND)

                }
                MODE_SEND -> {
                    onItemChooseListener?.onSendItem(this)
                    applyMode(MODE_SELECT)
                }
            }
        }
    }

    var onItemChooseListener: OnItemChooseListener? = null

    interface OnItemChooseListener {
        /**
         * 被选择了
         */
        fun onSelectItem(itemView: RoomLongClickGiftItemView)

        /**
         * 发送次数礼物
         */
        fun onSendItem(itemView: RoomLongClickGiftItemView)
    }

    /**
     * Changes only the colors and the label text of the content layout.
     */
    fun applyMode(newMode: Int) {
        if (mode == newMode) {
            return
        }
        mode = newMode
        when (newMode) {
            MODE_SELECT -> {
                val oBuilder = findViewById<RoundRelativeLayout>(R.id.layoutContent).getDelegate()
                oBuilder.backgroundPressColor = Color.parseColor("#ffffffff")
                oBuilder.backgroundColor = Color.parseColor("#ffffffff")
                oBuilder.strokeColor = Color.parseColor("#ffa3a3a3")
                oBuilder.pressStrokeColor = Color.parseColor("#ffa3a3a3")
                findViewById<DinNumTextView>(R.id.tvContent).setTextColor(Color.parseColor("#ff292929"))
                // Puts the number back after send mode replaced it with text.
                findViewById<DinNumTextView>(R.id.tvContent).setText(num.toString())
            }
            MODE_SEND -> {
                val oBuilder = findViewById<RoundRelativeLayout>(R.id.layoutContent).getDelegate()
                oBuilder.backgroundPressColor = Color.parseColor("#4DFE0034")
                oBuilder.backgroundColor = Color.parseColor("#ffffffff")
                oBuilder.strokeColor = Color.parseColor("#4dfe0034")
                oBuilder.pressStrokeColor = Color.parseColor("#4DFE0034")
                findViewById<DinNumTextView>(R.id.tvContent).setTextColor(Color.parseColor("#fffe0034"))
                findViewById<DinNumTextView>(R.id.tvContent).setText("发送")


            }
        }

    }

    /**
     * Looks the view up once and keeps the result; a miss is not stored and is searched again on
     * the next call.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }

        return view
    }

    fun clearCachedViews() {
        viewCache.clear()
    }

}
