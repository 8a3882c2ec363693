/*
 * Lets the user pick private or public chat with two RoundTextViews from layout_chat_switch. The
 * choice is kept in isPrivate and shown through their background, stroke and text colours. Each
 * click handler sets the flag, styles the tapped view as selected and the other as unselected,
 * then reports an element id to SensorsAutoTrackUtils. Choosing private is first gated by
 * AudienceUtils.canTalkPrivately and an optional clickCheckListener, while choosing public is
 * never gated.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 私聊/公聊 开关
 *
 * 选中：透底 rgba(254,0,52,0.06) + 描边 rgba(254,0,52,0.3) + 文字 #FE0034
 * 未选中：透底 transparent + 描边 transparent + 文字 #A3A3A3
 */
@NBSInstrumented
class ChatSwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RoundRelativeLayout(context, attrs) {

    interface OnClickCheckListener {
        fun isBlocked(): Boolean
    }

    private var isPrivate: Boolean = false

    /**
     * A null listener never blocks, because only a true result from isBlocked stops the private
     * click.
     */
    var clickCheckListener: OnClickCheckListener? = null

    private val switchViewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_chat_switch, this, true)

        (findViewCached(R.id.rlPrivate) as RoundTextView).setOnClickListener {
            // If either guard returns, isPrivate, both styles and the tracking call are left
            // untouched.
            if (!AudienceUtils.canTalkPrivately(true, context)) return@setOnClickListener
            if (clickCheckListener?.isBlocked() == true) return@setOnClickListener
            isPrivate = true
            applySelectedStyle(it)
            applyUnselectedStyle(findViewCached(R.id.rlPublic) as RoundTextView?)
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc023b002")
        }

        (findViewCached(R.id.rlPublic) as RoundTextView).setOnClickListener {
            isPrivate = false
            applySelectedStyle(it)
            applyUnselectedStyle(findViewCached(R.id.rlPrivate) as RoundTextView?)
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc023b005")
        }
    }

    fun isPrivate(): Boolean = isPrivate

    /**
     * Changes only the flag and not the styles, so the view can show a different option than
     * isPrivate until a click or selectPublic restyles it.
     */
    fun setPrivate(value: Boolean) {
        isPrivate = value
    }

    /**
     * Resets to public without the tracking call that a tap makes.
     */
    fun selectPublic() {
        isPrivate = false
        applySelectedStyle(findViewCached(R.id.rlPublic) as RoundTextView?)
        applyUnselectedStyle(findViewCached(R.id.rlPrivate) as RoundTextView?)
    }

    private fun applySelectedStyle(view: View?) {
        // Ignores a null view or one that is not a RoundTextView, which covers a failed lookup
        // through findViewCached.
        if (view !is RoundTextView) return
        val delegate = view.delegate
        // Color.parseColor reads eight-digit strings as #AARRGGBB, so the leading pair is the
        // alpha.
        delegate.setBackgroundColor(Color.parseColor("#0FFE0034"))
        delegate.setStrokeColor(Color.parseColor("#4DFE0034"))
        view.setTextColor(Color.parseColor("#FFFE0034"))
    }

    private fun applyUnselectedStyle(view: View?) {
        if (view !is RoundTextView) return
        val delegate = view.delegate
        delegate.setBackgroundColor(Color.TRANSPARENT)
        delegate.setStrokeColor(Color.TRANSPARENT)
        view.setTextColor(Color.parseColor("#FFA3A3A3"))
    }

    fun findViewCached(resId: Int): View? {
        return switchViewCache[resId] ?: findViewById<View>(resId)?.also { switchViewCache[resId] = it }
    }

    fun clearViewCache() {
        switchViewCache.clear()
    }

}
