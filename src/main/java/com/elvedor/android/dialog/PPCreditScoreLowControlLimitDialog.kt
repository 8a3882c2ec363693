/*
 * Shows a full-screen dialog fragment for a credit-score restriction, driven by an ErrorObject
 * passed to newInstance as a parcelable argument. onViewCreated reads that object, fills the
 * title, reason and button labels through setData, and then wires taps on the root view and on the
 * two labels. onResume applies the transparent, centered, dimmed full-window attributes every time
 * the fragment resumes. Every closing path dismisses the dialog and, when the host is
 * PPLiveActivity, finishes that activity as well. The other lifecycle overrides wrap their
 * superclass calls in tracing hooks.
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
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ErrorObject
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.bean.H5Type
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.dialog_pp_credit_score_ban.*

/**
 * 信用分限制弹窗
 */
@NBSInstrumented
class PPCreditScoreLowControlLimitDialog : BaseDialogFragment() {
    // Read once on first access. It is null when no arguments were set or the key is absent, which
    // happens if the fragment was not built through newInstance.
    private val data: ErrorObject? by lazy {
        val bundle = arguments
        bundle?.getParcelable(DATA_TAG)
    }

    companion object {
        private const val DATA_TAG = "data_tag"

        // The name other screens call for the same thing.
        @JvmStatic
        fun create(data: ErrorObject): PPCreditScoreLowControlLimitDialog = newInstance(data)

        @JvmStatic
        fun newInstance(data: ErrorObject): PPCreditScoreLowControlLimitDialog {
            // Stores the object under the same key that data reads back, and fragment arguments
            // are kept across fragment recreation.
            val bundle = bundleOf(DATA_TAG to data)
            val fragment = PPCreditScoreLowControlLimitDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PPCreditScoreLowControlLimitDialog::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(PPCreditScoreLowControlLimitDialog::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(PPCreditScoreLowControlLimitDialog::class.java.name, "com.elvedor.android.dialog.PPCreditScoreLowControlLimitDialog", container)
        var inflate = inflater.inflate(R.layout.dialog_pp_credit_score_ban, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PPCreditScoreLowControlLimitDialog::class.java.name, "com.elvedor.android.dialog.PPCreditScoreLowControlLimitDialog")
        return inflate
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without data, the method returns before any listener is bound, so the layout shows its
        // inflated defaults and none of the taps can close it.
        val value = data ?: return

        setData(value)

        // The root fills the whole window because setWindowAttr uses MATCH_PARENT, so a tap
        // anywhere not handled by a child view closes both the dialog and, in a live room, the
        // activity.
        view.findViewById<FrameLayout?>(R.id.fl_root)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            closeDlg()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<TextView?>(R.id.tev_close)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            closeDlg()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<TextView?>(R.id.tev_configure)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // The branch is decided by the label setData wrote. Type "0" sets this exact text, so
            // the tap opens the credit-score web page and leaves the dialog open. Type "1" sets a
            // different label, so the tap closes the dialog.
            if (tev_configure?.getText() == "提升信用分") {
                //跳转到信用分页面
                CommonWebActivity.launch(it.context, PPConstant.CREDIT_SCORE_URL,H5Type.DEFAULT,true, com.faceunity.R.color.transparent)
            } else {
                closeDlg()
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    // Used by all three click handlers, so every close also runs closeActivity.
    fun closeDlg(){
        dismiss()
        closeActivity()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PPCreditScoreLowControlLimitDialog::class.java.name, "com.elvedor.android.dialog.PPCreditScoreLowControlLimitDialog")
        super.onResume()
        // Runs after super.onResume so that the dialog window exists, and it is reapplied on every
        // resume.
        setWindowAttr()
        NBSFragmentSession.fragmentSessionResumeEnd(PPCreditScoreLowControlLimitDialog::class.java.name, "com.elvedor.android.dialog.PPCreditScoreLowControlLimitDialog")
    }

    private fun setData(oj:ErrorObject){
     // Type is compared as a string. Any value other than "0" or "1" leaves both labels'
     // visibility and text as they were inflated.
     if (oj.type == "0") {
         tev_close?.setVisibility(View.VISIBLE)
         tev_configure?.setVisibility(View.VISIBLE)
         tev_close?.text = "关闭"
         tev_configure?.text = "提升信用分"

        }else if (oj.type == "1"){
         tev_close?.setVisibility(View.GONE)
         tev_configure?.setVisibility(View.VISIBLE)
         tev_close?.text = ""
         tev_configure?.text = "我知道了"
     }

        //没有标题时提示：功能被限制
        val title = oj.title ?: "功能被限制"
        textTitle.text = title

        // A null or empty reason clears the text. Any other reason is parsed as HTML and given a
        // scrolling movement method, so long text scrolls inside the TextView.
        if(oj.reason.isNullOrEmpty()){
            text_ban_content?.text = ""
        }else{
            text_ban_content?.setText(Html.fromHtml(oj.reason))
            text_ban_content?.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    // A transparent background and a full-screen layout leave only the inflated layout visible,
    // over a 50 percent dim of the screen behind it.
    private fun setWindowAttr() {
        dialog?.window?.run {
            setGravity(Gravity.CENTER)
            setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            setDimAmount(0.5F)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    // Does nothing when the fragment is detached or when the host is any activity other than
    // PPLiveActivity.
    private fun closeActivity(){
        activity?: return
        if (activity is PPLiveActivity){
            //如果是房间，点击关闭直接退出房间
            activity?.finish()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, PPCreditScoreLowControlLimitDialog::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(PPCreditScoreLowControlLimitDialog::class.java.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PPCreditScoreLowControlLimitDialog::class.java.name, "com.elvedor.android.dialog.PPCreditScoreLowControlLimitDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PPCreditScoreLowControlLimitDialog::class.java.name, "com.elvedor.android.dialog.PPCreditScoreLowControlLimitDialog")
    }

}
