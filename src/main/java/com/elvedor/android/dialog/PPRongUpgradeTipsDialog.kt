/*
 * Shows a prompt that cannot be dismissed, and its only button shuts the app down. Cancelling is
 * blocked twice: once through isCancelable at construction, and again on the Dialog in onResume,
 * together with outside touches. The confirm click dismisses the dialog, requests app exit with no
 * delay, then unregisters the LockManager screen receiver and clears its context. The window is
 * centred, dimmed to half and stretched to full size when the dialog resumes.
 */
package com.elvedor.android.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LockManager
import kotlinx.android.synthetic.main.dialog_pp_rong_upgrade.*

@NBSInstrumented
class PPRongUpgradeTipsDialog : BaseDialogFragment() {

    companion object {

        // The name other screens call for the same thing.
        @JvmStatic
        fun createDialog(): PPRongUpgradeTipsDialog = newInstance()

        @JvmStatic
        fun newInstance(): PPRongUpgradeTipsDialog {
            val larkDialog = PPRongUpgradeTipsDialog()
            return larkDialog
        }
    }

    init {
        // Set in init so the flag is already in place before the fragment creates its Dialog.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_pp_rong_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        text_title.text = "当前网络信号弱"
        text_content.text = "网络有点小波动，重启后可正常使用~"
        text_ok.setOnClickListener {
            // Allowing state loss keeps the dismiss from throwing if the fragment's state has
            // already been saved.
            dismissAllowingStateLoss()
            BaseApplication.exitAfterDelay(0)
            // Cleanup runs after the exit request, on the object that registerScreenReceiver
            // returns.
            LockManager.instance.unregisterScreenReceiver()
            LockManager.instance.withContext(null)
        }
    }

    override fun onResume() {
        super.onResume()
        setWindowAttr()

    }

    private fun setWindowAttr() {
        dialog?.setCancelable(false)
        // The fragment flag does not cover outside touches, so they are blocked separately here.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.run {
            setGravity(Gravity.CENTER)
            setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            setDimAmount(0.5f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }


}
