/*
 * Builds the home page of a customer-service help screen by wiring buttons to a guide, web pages,
 * group chats and page switches, and by setting up a horizontal category strip, an expandable flex
 * grid of the same categories and a question list. Navigation goes through the activity-scoped
 * view model's switchPage, using a key string and an optional Bundle. The fragment observes
 * categoryNames and problems2, and each problems update caps the list at ten rows. After layout,
 * it picks which of two contact buttons to show. The strip adapter's selectedPosition holds the
 * current category, and the grid, the more-questions page and the detail page all read it.
 */
package com.elvedor.android.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.welnotix.android.framework.utils.UserUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.CSQuestionCategoryAdapter
import com.elvedor.android.adapter.CSQuestionCategoryGridAdapter
import com.elvedor.android.adapter.CSQuestionsAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.model.CSQuestionViewModel

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import kotlinx.android.synthetic.main.fragment_cs_question_home.*

@NBSInstrumented
class CSQuestionHomeFragment : LocalFragment() {

    // Scoped to the host activity, so every fragment of that activity asking for this view model
    // gets the same instance and data.
    private val viewModel: CSQuestionViewModel by activityViewModels()

    // Its selectedPosition is the single current-category index: the grid copies it when opened,
    // and both navigation bundles read it.
    private val questionCategoryAdapter = CSQuestionCategoryAdapter()
    private val questionCategoryGridAdapter = CSQuestionCategoryGridAdapter()
    private val questionsAdapter = CSQuestionsAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_cs_question_home
    }

    // Uses synthetic view references and viewLifecycleOwner, so it relies on the view already
    // existing.
    override fun onInitFastData() {
        //客服自助服务部分
        if (UserUtils.isFemale()) {
            // The second self-service row shows only for users UserUtils reports as female.
            llSelfServiceTwo.visibility = View.VISIBLE
        } else {
            llSelfServiceTwo.visibility = View.GONE
        }

        //指南
        textChatStrategy?.setOnClickListener {
            PPUIManager.openGuide(it.context)
        }

        //搜索
        textQuestionSearch?.setOnClickListener {
            viewModel.setState("SEARCH")
        }
        //绿色公约
        textGreenPact?.setOnClickListener {
            CommonWebActivity.launch(it.context, PPConstant.GREEN_PACT_URL)
        }
        //注销
        textLogout?.setOnClickListener {
            CommonWebActivity.launch(it.context, PPConstant.CANCEL_URL)
        }
        //封禁申诉
        textBanAppeal?.setOnClickListener {
            viewModel.setState("ACCOUNT_APPEAL")
        }
        //诈骗举报
        textScamFeedback?.setOnClickListener {
            viewModel.setState("SCAM_FEEDBACK")
        }
        //联系客服
        textContact?.setOnClickListener {
            // Does nothing when no exclusive customer-service info or group id is held; otherwise
            // it opens a group conversation by the id as a string, with an empty title.
            PPUserGroupData.exclusiveCSInfo?.groupId?.let { groupId ->
                //打开群聊会话
                RongIM.getInstance().startConversation(it.context,
                    Conversation.ConversationType.GROUP,
                    groupId.toString(),
                    "")
            }
        }
        //联系客服
        textContactFl?.setOnClickListener {
            // Same action as textContact; checkContactShow leaves only one of the two buttons
            // visible.
            PPUserGroupData.exclusiveCSInfo?.groupId?.let { groupId ->
                //打开群聊会话
                RongIM.getInstance().startConversation(it.context,
                    Conversation.ConversationType.GROUP,
                    groupId.toString(),
                    "")
            }
        }
        //更多按钮
        imageQuestionCategoryMore?.setOnClickListener {
            updateQuestionCategoryGridView()
        }

        //问题分类--Horizontal
        recyclerQuestionCategory.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerQuestionCategory.adapter = questionCategoryAdapter
        //问题分类--Grid
        gridQuestionCategory.isNestedScrollingEnabled = false
        gridQuestionCategory.layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
        }
        gridQuestionCategory.adapter = questionCategoryGridAdapter
        //问题
        recyclerQuestions.isNestedScrollingEnabled = false
        recyclerQuestions.layoutManager = LinearLayoutManager(requireContext())
        recyclerQuestions.adapter = questionsAdapter

        //更多问题
        textMoreQuestion?.setOnClickListener {
            val position = questionCategoryAdapter.getSelectedPosition()
            val b = Bundle()
            // The name falls back to an empty string while categoryNames has no value; the page
            // receives both the name and the index.
            b.putString("category_name", viewModel.categoryNames.value?.get(position)?:"")
            b.putInt("category_position", position)
            viewModel.setState("QUESTION_CATEGORY", b)
        }

        // The position is a row among the first ten shown, paired with the current category index.
        questionsAdapter.setOnItemClickListener { _, _, position ->
            val b = Bundle()
            b.putInt("question_category", questionCategoryAdapter.getSelectedPosition())
            b.putInt("question_position", position)
            viewModel.setState("QUESTION_DETAIL", b)
        }
        //问题分类选择
        questionCategoryGridAdapter.setOnSelectedListener {
            updateCategorySelectIndex(it)
        }
        //问题分类--点击选择
        questionCategoryAdapter.setOnSelectedListener {
            viewModel.selectCategory(it)
        }

        //观察问题分类
        viewModel.categoryNames.observe(viewLifecycleOwner) {
            questionCategoryAdapter.setCategories(it)
        }
        //观察问题
        viewModel.problems2.observe(viewLifecycleOwner) {
            // Made visible on every update so checkContactShow measures it afresh.
            textContact?.visibility = View.VISIBLE
            // With 14 problems, rows 0–9 show plus the more link; with 10 or fewer, all show and
            // the link hides.
            if (it.size > 10) {
                questionsAdapter.setList(it.subList(0, 10))
                textMoreQuestion.visibility = View.VISIBLE
            } else {
                questionsAdapter.setList(it)
                textMoreQuestion.visibility = View.GONE
            }

            //检查是否显示联系我们
            recyclerQuestions?.post {
                checkContactShow()
            }
        }
    }

    //更新Grid分类显示
    private fun updateQuestionCategoryGridView() {
        // Hiding clears the grid's data; showing copies the strip's selection before loading
        // names, so both start on the same index.
        if (gridQuestionCategory.isVisible) {
            questionCategoryGridAdapter.setCategories(emptyList())
            gridQuestionCategory.visibility = View.GONE
        } else {
            gridQuestionCategory.visibility = View.VISIBLE
            questionCategoryGridAdapter.setSelectedPosition(questionCategoryAdapter.getSelectedPosition())
            questionCategoryGridAdapter.setCategories(viewModel.categoryNames.value ?: emptyList())
        }
    }
    //更新分类选择
    private fun updateCategorySelectIndex(position: Int) {
        // Only reached from a grid pick, when the grid is open, so this closes it.
        updateQuestionCategoryGridView()
        questionCategoryAdapter.setSelectedPosition(position)
        val layoutManager = recyclerQuestionCategory.layoutManager as LinearLayoutManager
        // If items 2–5 are fully visible, picking 7 scrolls the strip and picking 3 does not; with
        // nothing fully visible both return -1, so any valid pick scrolls.
        val begin = layoutManager.findFirstCompletelyVisibleItemPosition()
        val end = layoutManager.findLastCompletelyVisibleItemPosition()
        //没有完整展示出来则移动选项
        if (!(position in begin..end)) {
            recyclerQuestionCategory.scrollToPosition(position)
        }
    }
    /**
     * 根据联系客服按钮是否在屏幕上可见，决定显示哪一个联系客服按钮
     */
    private fun checkContactShow() {
        val rect = Rect()
        // False means no part of textContact is on screen, so the inline button stays and the
        // floating one hides; a null textContact also takes the else branch.
        if (textContact?.getGlobalVisibleRect(rect) == false) {
            textContactFl?.visibility = View.GONE
        } else {
            textContact?.visibility = View.GONE
            textContactFl?.visibility = View.VISIBLE
        }
    }

    // Left empty; all setup happens in onInitFastData.
    override fun onInitLazyData() {

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
