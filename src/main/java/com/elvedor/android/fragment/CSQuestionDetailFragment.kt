/*
 * Shows one help answer with "useful" and "not useful" voting, reading the question from the
 * activity-shared view model. The arguments choose the source: a search-result position, or a
 * category and position pair. The observer renders each emitted item, and the web view that shows
 * the answer is created once and reused. Only a change of question title reloads the page, so vote
 * updates refresh the counts and state text without reloading it.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.hybrid.dsbridge.DX5WebView
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.CsQuestionItem
import com.elvedor.android.model.CSQuestionViewModel
import com.elvedor.android.widget.roundview.RoundTextView
import java.io.File

class CSQuestionDetailFragment : LocalFragment() {

    companion object {
        const val KEY_QUESTION_CATEGORY = "question_category"
        const val KEY_QUESTION_POSITION = "question_position"
        const val KEY_QUESTION_SEARCH = "question_search"

        fun newInstance(bundle: Bundle?): CSQuestionDetailFragment {
            return CSQuestionDetailFragment().apply {
                arguments = bundle
            }
        }
    }

    private val viewModel: CSQuestionViewModel by activityViewModels()

    /**
     * Created the first time a question is shown, inside the answer container, and destroyed with
     * the view.
     */
    private var webView: DX5WebView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cs_question_detail
    }

    override fun onInitLazyData() {

    }

    override fun onInitFastData() {
        viewModel.questionDetail.observe(viewLifecycleOwner) {
            showItem(it)
        }

        // Absent arguments default to a non-search lookup of category 0, position 0.
        val isSearch = arguments?.getBoolean(KEY_QUESTION_SEARCH) ?: false
        val position = arguments?.getInt(KEY_QUESTION_POSITION) ?: 0
        if (isSearch) {
            viewModel.showSearchQuestionDetail(position)
        } else {
            val category = arguments?.getInt(KEY_QUESTION_CATEGORY) ?: 0
            viewModel.showQuestionDetail(category, position)
        }

        requireView().findViewById<TextView>(R.id.textGood).setOnClickListener {
            val item = viewModel.questionDetail.value ?: return@setOnClickListener
            // An action status of 1 means the "useful" vote is already selected, so a second tap
            // sends nothing. Status 2 works the same way for the "not useful" button below.
            if (item.action_status != 1) {
                viewModel.recordQuestionDetailAction(item, "PRAISE")
            }
        }
        requireView().findViewById<RoundTextView>(R.id.textBad).setOnClickListener {
            val item = viewModel.questionDetail.value ?: return@setOnClickListener
            if (item.action_status != 2) {
                viewModel.recordQuestionDetailAction(item, "BAD")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroy()
        webView = null
        requireView().findViewById<FrameLayout>(R.id.flAnswer)?.removeAllViews()
    }

    private fun showItem(item: CsQuestionItem) {
        requireView().findViewById<TextView>(R.id.textPraiseCount).text = "${item.praise_count}人觉得有用"
        // Status 1 and 2 map to the selected vote labels. Any other value, including no vote,
        // clears the label.
        when (item.action_status) {
            1 -> {
                requireView().findViewById<TextView>(R.id.textSelectState).text = "已选“有用”"
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.textSelectState).text = "已选“没用”"
            }
            else -> {
                requireView().findViewById<TextView>(R.id.textSelectState).text = ""
            }
        }

        val question = "问：${item.title}"
        // Compares against the title already shown, so re-emissions of the same question, such as
        // after a vote, skip the page reload.
        val comparison = requireView().findViewById<TextView>(R.id.textQuestion)?.text?.toString() ?: ""
        if (question != comparison) {
            requireView().findViewById<TextView>(R.id.textQuestion)?.text = question
            if (webView == null) {
                requireView().findViewById<FrameLayout>(R.id.flAnswer).removeAllViews()
                webView = DX5WebView(requireContext()).apply {
                    settings?.run {
                        // Font size is scaled through DisplayUtils from a base of 12. Wide
                        // viewport plus overview mode fit the page to the view width.
                        defaultFontSize = DisplayUtils.toAutoSizePixels(12)
                        defaultTextEncodingName = "utf-8"
                        allowFileAccess = true
                        setSupportZoom(true)
                        builtInZoomControls = false
                        displayZoomControls = false

                        loadWithOverviewMode = true
                        useWideViewPort = true
                    }
                    setInitialScale(100)
                    requireView().findViewById<FrameLayout>(R.id.flAnswer)?.addView(this, FrameLayout.LayoutParams(-1, -1))
                }
            }
            // A local HTML path is preferred when it is set and the file exists. Otherwise the
            // answer string is loaded inline as UTF-8 HTML.
            if (item.localHtml.isNullOrEmpty()) {
                webView?.loadData(item.answer, "text/html; charset=utf-8", "UTF-8")
            } else {
                // Non-null here because the branch above handles null or empty paths.
                val file = File(item.localHtml!!)
                if (file.exists()) {
                    webView?.loadUrl(file.toURI().toString())
                } else {
                    webView?.loadData(item.answer, "text/html; charset=utf-8", "UTF-8")
                }
            }
        }
    }
}
