/*
 * Shows a full-screen dialog that explains a restriction described by an ErrorObject passed in
 * through the fragment arguments. newInstance stores the object in a Bundle, and the lazy data
 * property reads it back on first use. onViewCreated fills the title, HTML reason, optional rule
 * link and optional end time from that object, then wires up the buttons. Confirm, or a tap on the
 * root view, dismisses the dialog and finishes the host when it is a PPLiveActivity. Window
 * gravity, dim, animation and full size are applied in onResume, once the dialog window exists.
 */
package com.elvedor.android.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ErrorObject
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.KeFuUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPLiveActivity
import kotlinx.android.synthetic.main.dialog_pp_ban.*

@Suppress("NAME_SHADOWING")
@NBSInstrumented
class PPRiskControlLimitDialog : BaseDialogFragment() {

    companion object {

        private const val DATA_TAG = "data_tag"

        // The name other screens call for the same thing.
        @JvmStatic
        fun create(data: ErrorObject): PPRiskControlLimitDialog = newInstance(data)

        @JvmStatic
        fun newInstance(data: ErrorObject): PPRiskControlLimitDialog {
            val larkDialog = PPRiskControlLimitDialog()
            // Stored under DATA_TAG as a Parcelable, the same key getParcelable reads in the data
            // property.
            val agr = bundleOf(DATA_TAG to data)
            larkDialog.arguments = agr
            return larkDialog
        }
    }

    // Lazy, so arguments are read on first access, after newInstance has set them; without
    // arguments it yields null.
    private val data: ErrorObject? by lazy {
         arguments?.getParcelable(DATA_TAG)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_pp_ban, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no data the method returns before any text is set or any listener is attached, so
        // every button stays inert.
        val safeData = data ?: return
        setData(safeData)
        text_ban_rule?.setOnClickListener {
            CommonWebActivity.launch(it.context, "http://www.notice-site.example/mobile/notice/10267")
        }

        // Tapping anywhere on the root behaves exactly like the confirm button.
        fl_root?.setOnClickListener {
            dismiss()
            closeActivity()
        }

        tev_confirm?.setOnClickListener {
            dismiss()
            closeActivity()
        }

        tev_contact_kefu?.setOnClickListener {
            KeFuUtil.startGroupConversation(it.context, KeyConfig.XIAONENG_GROUP_ID_MAIN)
        }
    }

    override fun onResume() {
        super.onResume()
        setWindowAttr()

    }

    private fun setData(bo: ErrorObject) {
        // A null title falls back to a fixed default text.
        textTitle.text = bo.title ?:"功能被限制"
        val reason = bo.reason
        if(reason.isNullOrEmpty()){
            text_ban_content?.text =""
        }else{
            text_ban_content?.text = Html.fromHtml(reason)
            // The scrolling movement method lets a long reason scroll inside its TextView instead
            // of being clipped.
            text_ban_content?.movementMethod = ScrollingMovementMethod.getInstance()
        }

        // A null show_rule counts as false, which hides the rule link.
        val showRule = bo.show_rule ?: false
        if (showRule) {
            text_ban_rule?.text =
                Html.fromHtml("<u>《本平台违规处罚制度》</u>")
        } else {
            text_ban_rule?.visibility = View.GONE
        }
        // A null or non-positive end time hides the line; for example, 0 gives GONE and no date is
        // formatted.
        val limiteEndTime = bo.limit_end_time ?: 0L
        if (limiteEndTime > 0) {
            val timeText = DateUtils.formatTime(limiteEndTime, 7, "-")
            text_ban_time_until?.text =
                String.format("封禁结束时间至：%s", timeText)
        } else {
            text_ban_time_until?.visibility = View.GONE
        }


    }

    private fun setWindowAttr() {
        dialog?.window?.run {
            setGravity(Gravity.CENTER)
            setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            setDimAmount(0.5f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    // Only a PPLiveActivity host is finished; any other host activity stays open after the dialog
    // closes.
    private fun closeActivity() {
        val activity = this.activity ?: return
        if(activity is PPLiveActivity){
            activity.finish()
        }
    }
}
