/*
 * Shows a centred, full-width dialog whose height wraps its layout. Tapping image_bt closes it and
 * then opens CommonWebActivity at PPConstant.SHARE_AWARD_URL, and no other interaction is wired.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class InviteGuideDialog(context: Context) : BaseDialog(
    context,
    R.layout.dialog_invite_guide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.CENTER
) {

    init {

        findViewById<ImageView>(R.id.image_bt).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Dismissal comes before the launch, and the activity is started with the context
            // passed to the constructor.
            dismiss()
            CommonWebActivity.launch(context,PPConstant.SHARE_AWARD_URL)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

}
