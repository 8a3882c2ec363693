/*
 * Shows a full-screen, centred dialog about a festival payment award, with a close icon and a
 * button to view details. setMoney fills the amount into a localized template. The watch button
 * opens the configured festival page as a full-screen H5 popup over the current activity and then
 * closes the dialog. The festival settings are read once in the constructor, so an open dialog
 * does not see later changes to them.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.FestivalTimeStampFlint
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.live.H5JsActivityComWindow
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.festival_pay_award_dialog.*

@NBSInstrumented
class FestivalPayAwardDialog(context: Context) : BaseDialog(context, R.layout.festival_pay_award_dialog, -1, -1, Gravity.CENTER), View.OnClickListener {

    private var mContext: Context
    // Snapshot of the festival settings; its pay_award_dialog_url decides whether the watch button
    // opens a page.
    private var festivalFlint: FestivalTimeStampFlint

    init {
        mContext = context
        ivClose.setOnClickListener(this)
        tvWatchBut.setOnClickListener(this)
        festivalFlint = PropertiesUtils.getFestivalTimeStamp_2019()
    }

    override fun onClick(v: View?) {
        if (v == ivClose) {
            dismiss()
        } else if (v == tvWatchBut) {
            // With an empty URL the button only closes the dialog and shows no page.
            if (!TextUtils.isEmpty(festivalFlint.pay_award_dialog_url)) {
                val window = H5JsActivityComWindow(mContext, festivalFlint.pay_award_dialog_url)
                window.clearWebBackground()
                window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
                window.height = WindowManager.LayoutParams.MATCH_PARENT
                window.width = WindowManager.LayoutParams.MATCH_PARENT
                // The popup is attached to the decor view of the activity behind mContext, so
                // mContext must resolve to an activity.
                window.showAtLocation(ActivityManager.getActivityFromContext(mContext).window.decorView, Gravity.BOTTOM, 0, 0)
            }
            dismiss()
        }
    }


    fun setMoney(money: String) {
        // The template string needs one placeholder for money; for example, passing "100" puts
        // that text in its place.
        tvContent.text = String.format(context.resources.getString(R.string.festival_pay_award_content), money)
    }
}
