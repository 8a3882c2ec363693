/*
 * Lists the questions of one help category, chosen by a position passed in the arguments, using
 * the activity-shared view model. The observer is registered before the load call so the result
 * reaches the adapter. Tapping a question switches the view model to the detail state and passes
 * the category and question position in a bundle.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.CSQuestionsAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.fragment.CSQuestionDetailFragment.Companion.KEY_QUESTION_CATEGORY
import com.elvedor.android.fragment.CSQuestionDetailFragment.Companion.KEY_QUESTION_POSITION
import com.elvedor.android.model.CSQuestionViewModel

class CSQuestionCategoryFragment : LocalFragment() {

    companion object {
        const val KEY_CATEGORY_NAME = "category_name"
        const val KEY_CATEGORY_POSITION = "category_position"

        fun newInstance(bundle: Bundle?): CSQuestionCategoryFragment {
            return CSQuestionCategoryFragment().apply {
                arguments = bundle
            }
        }
    }

    private val viewModel: CSQuestionViewModel by activityViewModels()

    private val questionsAdapter = CSQuestionsAdapter()

    /**
     * Lazy, so the arguments are read on first use. A missing bundle gives 0, the first category.
     */
    private val index by lazy {
        arguments?.getInt(KEY_CATEGORY_POSITION) ?: 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cs_question_category
    }

    override fun onInitLazyData() {

    }

    override fun onInitFastData() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = questionsAdapter
        // The bundle keys are the detail fragment's constants, so that fragment can read back
        // category and position; for example, category 2 and row 5 arrive there as 2 and 5.
        questionsAdapter.setOnItemClickListener { _, _, position ->
            Bundle().run {
                putInt(KEY_QUESTION_CATEGORY, index)
                putInt(KEY_QUESTION_POSITION, position)
                viewModel.setState("QUESTION_DETAIL", this)
            }
        }

        viewModel.categoryProblems.observe(viewLifecycleOwner) {
            questionsAdapter.setList(it)
        }
        // Requests the problems for this category. The results arrive through the observer above.
        viewModel.loadCategoryProblems(index)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
