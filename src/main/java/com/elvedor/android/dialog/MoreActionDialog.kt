/*
 * Bottom sheet of actions on a user whose rows are shown or relabelled from nullable flags. Every
 * row dismisses the sheet after running its callback, if one was given. A null isFollow hides the
 * follow row and true switches its text to unfollow; a true isBlack switches the block row to
 * unblock. userId and from are kept as properties so the cancel button can send an analytics click
 * tagged with them.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog

class MoreActionDialog(
    context: Context?,
    isFollow: Boolean?,
    isBlack: Boolean?,
    userId: Long?,
    from: Int,
    hasReport: Boolean?,
    blackListener: (() -> Unit)? = null,
    flowListener: (() -> Unit)? = null,
    reportListener: (() -> Unit)? = null,
    remarkListener: (() -> Unit)? = null,
    revokeReportListener: () -> Unit,
    bgSettingListener: (() -> Unit)? = null,
    ) : BaseDialog(
    context,
    R.layout.pp_dialog_more_action,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
    Gravity.BOTTOM
) {
    /**
     * Copied from the constructor in init; the cancel handler reads these properties rather than
     * the parameters.
     */
    var userId: Long?

    var from: Int

    init {
        this.userId = userId
        this.from = from
        // Returning true consumes the touch, so the first event on the blank area already
        // dismisses and nothing below receives it.
        findViewById<View>(R.id.view_sapce)?.setOnTouchListener { _, _ ->
            dismiss()
            true
        }

        if (isFollow == null) {
            findViewById<TextView>(R.id.tev_follow)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tev_follow)?.visibility = View.VISIBLE
        }

        // Only true changes the label; false and null keep the layout's default text.
        if (isFollow == true) {
            findViewById<TextView>(R.id.tev_follow)?.text = "取消关注"
        }

        if (isBlack == true) {

            findViewById<TextView>(R.id.tev_black)?.text = "取消拉黑"
        }

        findViewById<TextView>(R.id.tev_revoke_report).visibility =
            if (hasReport == true) View.VISIBLE else View.GONE

        // Only a from value of 1 shows the background-setting row and its divider; any other value
        // hides both.
        if (from == 1) {
            findViewById<TextView>(R.id.text_bg_setting).visibility = View.VISIBLE
            findViewById<View>(R.id.line_bg_setting).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.text_bg_setting).visibility = View.GONE
            findViewById<View>(R.id.line_bg_setting).visibility = View.GONE
        }

        // Unlike the other rows, this callback is required, and it runs before dismiss.
        findViewById<TextView>(R.id.tev_revoke_report).setOnClickListener {
            revokeReportListener()
            dismiss()
        }
        findViewById<TextView>(R.id.tev_cancel)?.setOnClickListener {
            // A from value of 2 sends one element id and every other value sends the other; both
            // carry userId, which may be null.
            if (this.from == 2) {
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(
                    null,
                    "Af004b015",
                    this.userId
                )
            } else {
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(
                    null,
                    "Af007b013",
                    this.userId
                )
            }
            dismiss()
        }
        findViewById<TextView>(R.id.tev_follow)?.setOnClickListener {
            flowListener?.let { it() }
            dismiss()
        }
        findViewById<TextView>(R.id.tev_black)?.setOnClickListener {
            blackListener?.let { it() }
            dismiss()
        }
        findViewById<TextView>(R.id.tev_report)?.setOnClickListener {
            reportListener?.let { it() }
            dismiss()
        }
        findViewById<TextView>(R.id.tev_remark)?.setOnClickListener {
            remarkListener?.let { it() }
            dismiss()
        }
        findViewById<TextView>(R.id.text_bg_setting).setOnClickListener {
            bgSettingListener?.invoke()
            dismiss()
        }
    }
}
