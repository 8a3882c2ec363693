/*
 * Shows a bottom-anchored dialog with two tabs, hot topics and the user's own saved phrases, both
 * fed by one shared LiveData from PhraseHelper. The selectIndex field decides how each emission is
 * rendered: saved phrases go to the adapter as they are, while hot-topic strings are wrapped into
 * new PhraseItem objects. Tab clicks change selectIndex and call updateSelectData, which restyles
 * the tabs, toggles edit mode and the add button, and asks PhraseHelper to fetch again. Tapping a
 * row passes its item to listener and closes the dialog, while the delete icon removes a saved
 * phrase through PhraseHelper.
 */
package com.elvedor.android.dialog

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.utils.PreferenceUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.welnotix.android.cloudapi.data.PhraseItem
import com.elvedor.android.adapter.ConversationTopicsListAdapter
import com.elvedor.android.helper.PhraseHelper
import com.elvedor.android.widget.roundview.RoundTextView

/**
 * @Description 对话界面下方的话题和说过的话
 */
@NBSInstrumented
class ConversationTopicsDialog : BaseDialogFragment() {


    /**
     * Called with the tapped row's item just before the dialog dismisses itself; in the hot-topics
     * tab that item carries only its text.
     */
    var listener: ((phrase: PhraseItem) -> Unit)? = null

    /**
     * Starts as hot topics and is overwritten at the end of onViewCreated from the arguments; the
     * observer reads it on every emission to choose which list to show.
     */
    private var selectIndex = SELECT_HOT_TOPICS

    private val adapter = ConversationTopicsListAdapter()
    /**
     * Kept so that another tap on the add button dismisses any open add dialog before creating a
     * new one; cleared in the callback once a topic is submitted.
     */
    private var addDialog: ConversationAddTopicsDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.pp_dialog_conversation_topics, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed and a
        // new observer is attached if the view is created again.
        PhraseHelper.instance.phrases.observe(viewLifecycleOwner, Observer {
            if (selectIndex == SELECT_PHRASES) {
                it.phrases?.let { phrases ->
                    adapter.setList(phrases)
                }
            } else if (selectIndex == SELECT_HOT_TOPICS) {
                val hotPhrases = mutableListOf<PhraseItem>()
                // A null hotTopics still ends in setList with an empty list, which clears the
                // rows, whereas a null phrases list above leaves the adapter unchanged.
                it.hotTopics?.forEach { topic ->
                    hotPhrases.add(PhraseItem().apply {
                        this.text = topic
                    })
                }
                adapter.setList(hotPhrases)
            }
        })

        requireView().findViewById<View>(R.id.view_space).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.image_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.text_hot_topics).setOnClickListener {
            if (selectIndex != SELECT_HOT_TOPICS) {
                selectIndex = SELECT_HOT_TOPICS
                updateSelectData()
            }
        }
        requireView().findViewById<TextView>(R.id.text_common_language).setOnClickListener {
            if (selectIndex != SELECT_PHRASES) {
                selectIndex = SELECT_PHRASES
                updateSelectData()
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.text_add_language).setOnClickListener {
            // Counts the phrases currently held in the LiveData, with 0 when there is no value
            // yet. At 10 or more the user gets a prompt and no add dialog opens.
            val realCount = PhraseHelper.instance.phrases.value?.phrases?.size ?: 0
            if (realCount >= 10) {
                PromptUtils.showToast("最多添加10条常用语")
                return@setOnClickListener
            }
            addDialog?.dismiss()
            this.addDialog = ConversationAddTopicsDialog(requireContext()) { topic ->
                this.addDialog = null
                PhraseHelper.instance.addPhrase(topic)
            }
            addDialog?.show()
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_list).run {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = this@ConversationTopicsDialog.adapter
        }.also {
            // Registers the delete icon as a child-click target, so its taps reach the child
            // listener instead of the row click that selects and dismisses.
            this.adapter.addChildClickViewIds(R.id.image_delete)
            this.adapter.setOnItemChildClickListener { adapter, view, position ->
                val item = this.adapter.getItem(position) as PhraseItem
                PhraseHelper.instance.deletePhrase(item)
            }
            this.adapter.setOnItemClickListener { adapter, view, position ->
                val item = this.adapter.getItem(position) as PhraseItem
                listener?.invoke(item)
                dismissAllowingStateLoss()
            }
        }

        // Bundle.getInt gives 0 for a missing key, which maps to hot topics.
        // SELECT_PHRASES_PRIORITY opens saved phrases only when PreferenceUtils reports stored
        // phrases, and any other unknown value keeps the current field.
        selectIndex = when (arguments?.getInt(SELECT_TYPE_TAG) ?: SELECT_HOT_TOPICS) {
            SELECT_HOT_TOPICS -> SELECT_HOT_TOPICS
            SELECT_PHRASES -> SELECT_PHRASES
            SELECT_PHRASES_PRIORITY -> {
                if (PreferenceUtils.hasPhrases()) SELECT_PHRASES else SELECT_HOT_TOPICS
            }
            else -> selectIndex
        }
        updateSelectData()
    }

    /**
     * Both branches fetch with the same flag, so every tab switch triggers a fetch, and the
     * observer then fills the list according to the new selectIndex.
     */
    private fun updateSelectData() {
        if (selectIndex == SELECT_HOT_TOPICS) {
            requireView().findViewById<TextView>(R.id.text_hot_topics).setTypeface(null, Typeface.BOLD)
            requireView().findViewById<TextView>(R.id.text_common_language).setTypeface(null, Typeface.NORMAL)
            requireView().findViewById<AppCompatTextView>(R.id.text_add_language).visibility = View.GONE
            requireView().findViewById<RoundTextView>(R.id.text_common_language_tips).visibility = View.GONE
            // Hot topics cannot be deleted, so edit mode is off and the add button is hidden.
            adapter.setEditMode(false)
            PhraseHelper.instance.fetchPhrases(false)
        } else {
            requireView().findViewById<TextView>(R.id.text_hot_topics).setTypeface(null, Typeface.NORMAL)
            requireView().findViewById<TextView>(R.id.text_common_language).setTypeface(null, Typeface.BOLD)
            requireView().findViewById<RoundTextView>(R.id.text_common_language_tips).visibility = View.VISIBLE
            adapter.setEditMode(true)

            // 拉取历史
            PhraseHelper.instance.fetchPhrases(false)

            // The add button is hidden for users in the review whitelist for this key who are not
            // female; everyone else sees it.
            if (UserUtils.isInReviewWhitelist("conversation_topic_add") && !UserUtils.isFemale()) {
                requireView().findViewById<AppCompatTextView>(R.id.text_add_language).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.text_add_language).visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume: bottom gravity, no dimming, a transparent background and a
        // full-screen size, so the layout's own view_space area handles taps that dismiss the
        // dialog.
        setWindowAttr()
    }

    private fun setWindowAttr() {
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            this.setDimAmount(0f)
            this.setBackgroundDrawable(ColorDrawable(0x00000000))
            this.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val SELECT_HOT_TOPICS = 0 // 热门话题
        const val SELECT_PHRASES = 1 // 说过的话
        const val SELECT_PHRASES_PRIORITY = 99 // 说过的话优先

        private const val SELECT_TYPE_TAG = "select_type_tag"

        // The name other screens call for the same thing.
        @JvmStatic
        fun create(selectType: Int): ConversationTopicsDialog = newInstance(selectType)

        @JvmStatic
        fun newInstance(selectType: Int): ConversationTopicsDialog {
            return ConversationTopicsDialog().apply {
                // The type is stored in arguments so that it survives fragment recreation, and
                // onViewCreated reads it back.
                arguments = bundleOf(SELECT_TYPE_TAG to selectType)
            }
        }
    }

}
