/*
 * Fills a help screen with a fixed notice telling users to report scams to the police, and makes
 * the guide text open the fraud-prevention web page in the shared web activity.
 */
package com.elvedor.android.fragment

import android.widget.TextView
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.base.LocalFragment

/**
 * 诈骗举报反馈
 */
class CSQuestionScamFeedbackFragment : LocalFragment() {

    override fun getLayoutId() = R.layout.fragment_cs_question_scam_feedback

    override fun onInitFastData() {

        view?.findViewById<TextView>(R.id.textContent)?.apply {
            text = "您好，如您在平台遇到诈骗行为，请您尽快联系公安机关报案，我们这边也会全力配合公安和司法机关的调查。\n\n如您仍有疑问，可以返回页面点击下方 - 联系管家，联系我们。"

        }
        view?.findViewById<TextView>(R.id.textGuide)?.apply {
            setOnClickListener {
                // The fragment's context is named explicitly because inside apply, this refers to
                // the TextView.
                CommonWebActivity.launch(this@CSQuestionScamFeedbackFragment.context, PPConstant.FRAUD_PREVENT_URL)
            }
        }
    }

    override fun onInitLazyData() {
    }

}
