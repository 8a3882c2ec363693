/*
 * Shows a group announcement card with its text, a collect action and an edit action, and forwards
 * those two taps to a GroupAnnouncementListener. setGroupId decides whether editing is offered,
 * based on family-manager status for the group or an official flag in the current user's cached
 * info. It also sets the width limit that setContent uses to decide whether to append a trailing
 * line break. getContent returns the text with that break stripped. Call setGroupId before
 * setContent, because the limit is read once, just before the next draw after setContent runs.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.PPUserGroupData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class GroupAnnouncementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Children are attached to this view, and the three findViewById calls below depend on this
     * inflation having already run.
     */
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_group_announcement, this, true)
    
    private val contentText: TextView = rootView.findViewById(R.id.text_content)
    private val collectText: TextView = rootView.findViewById(R.id.text_collect)
    private val editText: TextView = rootView.findViewById(R.id.text_edit)
    
    private var announcementListener: GroupAnnouncementListener? = null
    /**
     * Pixel width limit for the last line of content, starting at 180 auto-sized units until
     * setGroupId sets it.
     */
    private var maxLineWidth = DisplayUtils.toAutoSizePixels(180)

    private var pendingLineCheck: ViewTreeObserver.OnPreDrawListener? = null

    init {
        // Setting a click listener makes the card clickable, so taps on empty areas are consumed
        // here and only reach instrumentation and analytics.
        setOnClickListener { onRootClicked(it) }
        setBackgroundResource(R.drawable.bg_group_announcement)
        
        editText.setOnClickListener { onEditClicked(it) }
        collectText.setOnClickListener { onCollectClicked(it) }
    }

    private fun onRootClicked(clickedView: View) {
        NBSActionInstrumentation.onClickEventEnter(clickedView)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView as View?)
    }

    private fun onEditClicked(clickedView: View) {
        NBSActionInstrumentation.onClickEventEnter(clickedView)
        announcementListener?.onEditClick()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView as View?)
    }

    private fun onCollectClicked(clickedView: View) {
        NBSActionInstrumentation.onClickEventEnter(clickedView)
        announcementListener?.onCloseClick()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView as View?)
    }

    /**
     * The limit is 180 auto-sized units when the edit button is visible and 223 when it is hidden.
     */
    fun setGroupId(groupId: String) {
        if (UserUtils.isFamilyManager(groupId) || isOfficialGroup()) {
            editText.visibility = View.VISIBLE
            maxLineWidth = DisplayUtils.toAutoSizePixels(180)
        } else {
            editText.visibility = View.GONE
            maxLineWidth = DisplayUtils.toAutoSizePixels(223)
        }
    }

    fun setContent(content: String) {
        contentText.text = content
        pendingLineCheck?.let { contentText.viewTreeObserver.removeOnPreDrawListener(it) }
        val check = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                contentText.viewTreeObserver.removeOnPreDrawListener(this)
                pendingLineCheck = null
                val lineWidth = contentText.layout?.getLineWidth(contentText.lineCount - 1) ?: 0f
                // Start a new line when the last line is wider than the allowed width
                if (lineWidth > maxLineWidth) {
                    contentText.append("\n")
                }
                return true
            }
        }
        pendingLineCheck = check
        contentText.viewTreeObserver.addOnPreDrawListener(check)
    }

    fun setListener(listener: GroupAnnouncementListener) {
        announcementListener = listener
    }

    fun getContent(): String {
        // Trims and then removes every newline, so breaks inside the announcement are dropped too,
        // not just the one setContent appends. For example, "a\nb\n" becomes "a\nb" and then "ab".
        return contentText.text.toString().trim().replace("\n", "")
    }

    private fun isOfficialGroup(): Boolean {
        // Looks up the current user's cached entry. A missing entry, null data or an empty
        // official value counts as not official, and any non-empty value counts as official.
        val syncMax = PPUserGroupData.instance
        val userInfo = syncMax.getCachedUserInfo(UserUtils.getUserId().toString())
        return !userInfo?.data?.official.isNullOrEmpty()
    }
}
