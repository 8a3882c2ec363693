/*
 * Lets the user search help-desk questions through a view model shared with the host activity. A
 * keyboard search sends the trimmed text to the view model, and its observed results are pushed
 * into the adapter. Tapping a row asks the view model to switch to the question detail state. An
 * empty result shows a view that opens a group chat with the user's assigned service group.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.CSQuestionsAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.CsQuestionItem
import com.elvedor.android.model.CSQuestionViewModel
import com.elvedor.android.widget.roundview.RoundEditText
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * 工单问题搜索
 */
class CSQuestionSearchFragment : LocalFragment(){

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * state.
     */
    private val sharedViewModel by activityViewModels<CSQuestionViewModel>()
    private fun getViewModel() = sharedViewModel

    private val questionsAdapter = CSQuestionsAdapter()
    override fun getLayoutId() = R.layout.fragment_cs_question_search
    override fun onInitFastData() {
        view?.findViewById<TextView>(R.id.textCancel)?.setOnClickListener {
            KeyboardUtil.hideKeyboard(it)
            activity?.onBackPressed()
        }

        questionsAdapter.setEmptyView(createEmptyView())
        questionsAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            bundle.putBoolean("question_search", true)
            // The position is the row index in the list last passed to setData, and the
            // question_search flag travels with it to the detail state.
            bundle.putInt("question_position", position)
            getViewModel().setState("QUESTION_DETAIL", bundle)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerQuestions).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = questionsAdapter
        }

        requireView().findViewById<RoundEditText>(R.id.editQuestionSearch).apply {
            setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getViewModel().searchQuestions(text.toString().trim())
                    KeyboardUtil.hideKeyboard(v)

                    // Returning true consumes the search action, while other actions return false
                    // so the editor's default handling runs.
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

        }

        getViewModel().searchResults.observe(viewLifecycleOwner){
            setData(it)
        }
        // An empty query is sent after the observer is registered, so a default list appears
        // before the user types.
        getViewModel().searchQuestions("")
    }

    private fun setData(data: List<CsQuestionItem>) {
        // The heading follows the input as it reads when results arrive, not the query that
        // produced them. For example, results for an empty query that arrive after typing begins
        // hide it.
        val input = requireView().findViewById<RoundEditText>(R.id.editQuestionSearch).text?.toString()?.trim()?:""
        if (input.isEmpty()){
            requireView().findViewById<TextView>(R.id.textQuestionHot).visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.textQuestionHot).visibility = View.GONE
        }
        questionsAdapter.setList(data)
    }

    private fun createEmptyView(): View {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_cs_question_search_empty,null)
        emptyView.findViewById<TextView>(R.id.textContactCs).apply {
            setOnClickListener {
                val groupId = PPUserGroupData.exclusiveCSInfo?.groupId
                // With no assigned service group, the tap does nothing.
                if (groupId != null){
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP,groupId.toString(),"")
                }
            }
        }

        return emptyView
    }
    override fun onInitLazyData() {
    }

}
