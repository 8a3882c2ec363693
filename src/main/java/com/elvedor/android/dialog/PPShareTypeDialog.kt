/*
 * Bottom-anchored dialog that offers two ways to share. The link option opens a channel picker
 * built by newInstance3, and the poster option opens a poster dialog, each hosted as a child
 * fragment.
 */
package com.elvedor.android.dialog

import android.view.Gravity

import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalDialogFragment
import kotlinx.android.synthetic.main.pp_dialog_shape_type.*

@NBSInstrumented
class PPShareTypeDialog : LocalDialogFragment() {
    override fun onInitFastData() {
        mTVLink.setOnClickListener {
            onShowLinkShare()
        }
        mTVPoster.setOnClickListener {
            onShowPosterShare()
        }
    }

    override fun getGravity() = Gravity.BOTTOM
    override fun getLayoutRes() = R.layout.pp_dialog_shape_type

    private fun onShowPosterShare() {
        // The tag uses this dialog's class name, not the poster dialog's.
        PPSharePosterDialog().show(childFragmentManager, PPShareTypeDialog::class.java.simpleName)
    }

    private fun onShowLinkShare() {
        PPShareChannelDialog.newInstance().show(childFragmentManager, PPShareChannelDialog::class.java.simpleName)
    }


}
