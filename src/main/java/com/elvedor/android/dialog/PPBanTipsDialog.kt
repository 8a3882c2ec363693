/*
 * Shows a full-screen ban notice built from an ErrorObject passed in the fragment arguments. The
 * newInstance factory stores the object in a Bundle, and a lazy delegate reads it back on first
 * use. onViewCreated fills the texts through setData and then wires the buttons, while onResume
 * sizes and styles the window. When safety_education allows unbanning, the confirm button opens a
 * quiz screen with the answer token. Otherwise it only closes the dialog.
 */
package com.elvedor.android.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.text.style.AbsoluteSizeSpan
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
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.utils.KeFuUtil
import com.elvedor.android.activity.BanAnswerActivity
import com.elvedor.android.activity.CommonWebActivity

class PPBanTipsDialog :  BaseDialogFragment() {
    companion object {
        private const val DATA_TAG = "data_tag"
        // The name other screens call for the same thing.
        @JvmStatic
        fun create(data: ErrorObject): PPBanTipsDialog = newInstance(data)

        @JvmStatic
        fun newInstance(data: ErrorObject): PPBanTipsDialog {
            val args = bundleOf(DATA_TAG to data)
            return PPBanTipsDialog().apply {
                arguments = args
            }
        }
    }

    /**
     * Reads the argument once and casts it, so a missing value or a value of another type yields
     * null rather than throwing.
     */
    private val dataDelegate = lazy {
        val data = arguments?.getParcelable<Parcelable>(DATA_TAG)
        (data as? ErrorObject)
    }

    private val data: ErrorObject? by dataDelegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_pp_ban, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local copy lets the click lambdas below use a non-null value; with no data, no text
        // is filled and no listener is set.
        val data = data
        data ?: return
        setData(data)
        requireView().findViewById<TextView>(R.id.text_ban_rule)?.setOnClickListener {
            CommonWebActivity.launch(
                it.context,
                "http://www.livesite.example/mobile/notice/10267"
            )
        }
        // The window is full screen, so this root catches every tap outside the content and closes
        // the dialog.
        requireView().findViewById<FrameLayout>(R.id.fl_root)?.setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tev_confirm)?.setOnClickListener {
            // A null can_unban counts as false, so only an explicit true opens the quiz. The
            // dialog closes in either case.
            if(data.safety_education?.can_unban ?: false == true) {
                BanAnswerActivity.launch(
                    it.context,
                    data.safety_education?.answer_token
                )
            }
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tev_contact_kefu)?.setOnClickListener {
            KeFuUtil.connectAndStartCs(it.context,data.rong_cloud_token);
        }
    }


    override fun onResume() {
        super.onResume()
        setWindowAttr()
    }

    /**
     * Fills the content, rule link, end time and confirm button from one ErrorObject, and assumes
     * the view already exists.
     */
    private fun setData(data: ErrorObject) {
        val list = data.logs
        // A null or empty logs list gives one clause built from data.type.
        if (list.isNullOrEmpty()) {
            val content = StringBuilder("经检测，您涉嫌")
                .append(data.type)
                .append("违规，")
                .append(data.reason)
                .append(":")
                .append(data.explain)
                .append("。")
                .append("限制登录期间内，无法登录乐聊平台。")
                .toString()
            requireView().findViewById<TextView>(R.id.text_ban_content)?.text = content
        } else {
            // Writes one clause per log using that log's type but repeating the top-level reason
            // and explain. For example, two logs give two clauses followed by the closing
            // sentence.
            val content = StringBuilder("经检测，您涉嫌 ").apply {
                list.forEach {
                    append(it.type)
                    append("违规，")
                    append(data.reason)
                    append(":")
                    append(data.explain)
                    append("。")
                }
            }
                .append("限制登录期间内，无法登录乐聊平台。")
                .toString()
            requireView().findViewById<TextView>(R.id.text_ban_content)?.text = content
        }

        // Lets a long list of clauses scroll inside the fixed text area.
        requireView().findViewById<TextView>(R.id.text_ban_content)?.movementMethod =
            ScrollingMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.text_ban_rule)?.text =
            Html.fromHtml("<u>《乐聊违规处罚制度》</u>")

        // A null end time falls back to 0L, so a time is always shown.
        val banEndTime = DateUtils.formatTime(data.banned_end_time ?: 0L, 7, "-")
        requireView().findViewById<TextView>(R.id.text_ban_time_until)?.let {
            val text = String.format("封禁结束时间至：%s", banEndTime)
            it.text = text
        }
        // Without an explicit true, the confirm button keeps its layout style and text.
        data.safety_education?.apply {
            if (can_unban == true) {
                val confirm = requireView().findViewById<TextView>(R.id.tev_confirm)
                confirm.setBackgroundResource(com.faceunity.R.drawable.bg_dialog_pp_ban_btn_confirm)
                confirm.setTextColor(Color.WHITE)
                val spannable = SpannableStringBuilder("答题解禁\n")
                // The second line shows the remaining chances at 10 dip, since the true flag makes
                // the size density-independent.
                val leftSpan = SpannableString("剩余${this.chances}次机会")
                leftSpan.setSpan(AbsoluteSizeSpan(10, true),
                    0,
                    leftSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.append(leftSpan)
                confirm.text = spannable
            }
        }

    }


    /**
     * This runs on every resume because the dialog window exists only after the dialog is shown.
     * MATCH_PARENT together with a transparent background lets the layout draw its own dimmed
     * full-screen area.
     */
    private fun setWindowAttr() {
        val window = dialog?.window
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            it.setDimAmount(0.5f)
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

}
