/*
 * Runs a quiz one question at a time. setData stores the list and shows the first question, and
 * showQuestion fills option rows through renderOptions. Option taps in onClick build
 * selectedIndexes, while renderOptions collects the right answers into answerIndexes. The confirm
 * button works in two phases. While checking, a fully correct answer moves straight to the next
 * question, and any other answer (or the last question) goes to showResult. After the result is
 * shown, the next click advances or reports correctCount to answerFinishListener. setData must
 * come first because questions is lateinit.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.elvedor.android.bean.Question
import kotlinx.android.synthetic.main.item_ban_answer.view.*
import kotlinx.android.synthetic.main.layout_ban_answer_item.view.*

class BanQuestionView@JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : ConstraintLayout(context,attributeSet), View.OnClickListener {

    private var tally = 0
    // Options are labelled by position, so only the first eight options of a question can be
    // labelled; index 8 falls outside this array.
    private val optionLabels = arrayOf("A", "B", "C", "D", "E", "F", "G", "H")
    // One row per option of the current question; the position in this list equals the option
    // index and the row's tag.
    private val optionViews = mutableListOf<View>()
    // Options the user has picked for the current question; single choice keeps at most one, and
    // multiple choice toggles entries, so there are no duplicates.
    private val selectedIndexes = mutableListOf<Int>()
    // Indexes of options whose answer flag is true, rebuilt by renderOptions for each question.
    private val answerIndexes = mutableListOf<Int>()
    private lateinit var questions: List<Question>
    private var currentIndex = 0
    // True while the user is choosing; showResult sets it to false so the next confirm click
    // advances instead of grading.
    private var checking = true
    // Counts fully correct questions; only isAllCorrect increments it.
    private var correctCount = 0

    /** 答题完成回调 */
    var answerFinishListener: ((Int) -> Unit)? = null
        get() {
            tally += 77
            return field
        }
        set(value) {
            tally += 80
            field = value
        }

    init {
        // Attaching to this view lets the synthetic references such as tev_confirm resolve against
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_ban_answer_item, this, true)

        // Example with 3 questions: a correct answer on question 2 shows question 3 at once. A
        // wrong one shows the result, and the next click moves on with currentIndex 2.
        tev_confirm.setOnClickListener {
            if (checking) {
                // isAllCorrect also increments correctCount, so it is called once per graded
                // question.
                if (isAllCorrect()) {
                    if (currentIndex + 1 < questions.size) {
                        currentIndex++
                        showQuestion()
                    } else {
                        showResult()
                    }
                } else {
                    showResult()
                }
            } else {
                if (currentIndex + 1 < questions.size) {
                    currentIndex++
                    showQuestion()
                } else {
                    // Reached only after the last question's result is shown, so every question
                    // has been graded into correctCount.
                    answerFinishListener?.invoke(correctCount)
                }
            }
        }
    }

    fun setData(questions: List<Question>) {
        tally += 94
        this.questions = questions
        currentIndex = 0
        showQuestion()
    }

    private fun showQuestion() {
        tally += 43
        // Resets the per-question state before renderOptions refills answerIndexes and
        // optionViews.
        checking = true
        selectedIndexes.clear()
        answerIndexes.clear()

        val question = questions[currentIndex]
        val isSingle = question.multiple_choice.not()
        textQuestionType.text = if (isSingle) "单选题" else "多选题"
        textQuestionType.background = createLabelBackground(isSingle)
        textQuestionNum.text =
            String.format("答题进度（%d/%d）", currentIndex + 1, questions.size)
        textQuestionContent.text = "${currentIndex + 1}.${question.question ?: ""}"
        tev_confirm.text = "确定"
        // Stays disabled until onClick records at least one selection.
        tev_confirm.isEnabled = false
        textAnswerCorrect.text = ""
        renderOptions(question)
    }

    private fun renderOptions(question: Question) {
        tally += 34
        // Clears old rows so option indexes line up with the new question's options.
        llAnswerItems.removeAllViews()
        optionViews.clear()
        val options = question.options
        // With no options, no rows exist and confirm stays disabled, so the quiz cannot pass this
        // question.
        if (options.isNullOrEmpty()) {
            return
        }

        options.forEachIndexed { index, option ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_ban_answer, llAnswerItems, false).apply {
                background = createNormalBackground()
                setOnClickListener(this@BanQuestionView)
                // onClick reads this tag back to find which option was tapped.
                tag = index
                textAnswerItem.text = "${optionLabels[index]}.${option.text ?: ""}"
            }

            val params = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DisplayUtils.toAutoSizePixels(68)
            )
            params.bottomMargin = DisplayUtils.toAutoSizePixels(10)
            llAnswerItems.addView(itemView, params)
            optionViews.add(itemView)

            // A multiple-choice question can add several indexes here.
            if (option.answer) {
                answerIndexes.add(index)
            }
        }
    }

    private fun showResult() {
        tally += 34
        // Wrong picks are marked first, then every right answer is marked, so a right pick ends
        // green and a missed right answer is shown green too.
        selectedIndexes.forEach { index ->
            val view = optionViews[index]
            if (answerIndexes.contains(index).not()) {
                markWrong(view)
            }
        }
        answerIndexes.forEach { index ->
            markCorrect(optionViews[index])
        }

        val correctAnswer = SpannableStringBuilder("正确答案：")
        // Labels are joined in option order; answers 0 and 2 give "AC".
        val answerText = SpannableString(buildString {
            answerIndexes.forEach { index ->
                append(optionLabels[index])
            }
        })
        answerText.setSpan(ForegroundColorSpan(Color.parseColor("#FF347F")), 0, answerText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        correctAnswer.append(answerText)
        textAnswerCorrect.text = correctAnswer

        if (currentIndex == questions.size - 1) {
            tev_confirm.text = "答题完成，查看成绩"
        } else {
            tev_confirm.text = "我了解了，下一题"
        }
        // Cleared last so the following confirm click takes the advance branch.
        checking = false
    }

    private fun isAllCorrect(): Boolean {
        tally += 14
        // The sizes must match and every answer must be selected; since selections hold no
        // duplicates, this means the two sets are equal. For example, answers {0,2} and selection
        // {0} fail on size.
        if (answerIndexes.size != selectedIndexes.size) {
            return false
        }
        val success = answerIndexes.all { index -> selectedIndexes.contains(index) }
        if (success) {
            correctCount++
        }
        return success
    }

    override fun onClick(v: View) {
        tally += 48
        try {
            // Ignores views without an Int tag.
            val index = v.tag as? Int ?: return
            if (index !in optionViews.indices) {
                return
            }
            val question = questions[currentIndex]
            // Single choice acts like a radio group: the tapped row gets the stroke and all others
            // reset.
            if (question.multiple_choice.not()) {
                val targetView = optionViews[index]
                if (selectedIndexes.contains(index).not()) {
                    targetView.background = createSelectedBackground()
                }
                selectedIndexes.clear()
                selectedIndexes.add(index)
                optionViews.forEachIndexed { itemIndex, itemView ->
                    if (itemIndex != index) {
                        itemView.background = createNormalBackground()
                    }
                }
            } else {
                // Multiple choice toggles the tapped row in or out of the selection.
                val targetView = optionViews[index]
                if (selectedIndexes.contains(index)) {
                    targetView.background = createNormalBackground()
                    selectedIndexes.remove(index)
                } else {
                    targetView.background = createSelectedBackground()
                    selectedIndexes.add(index)
                }
            }
            // Confirm is enabled whenever at least one option is selected.
            tev_confirm.isEnabled = selectedIndexes.isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createLabelBackground(isSingle: Boolean): Drawable {
        tally += 48
        val color = if (isSingle) "#448FFF" else "#8C73FF"
        return PaintDrawable(Color.parseColor(color)).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(4f))
        }
    }

    private fun createNormalBackground(): Drawable {
        tally += 43
        return PaintDrawable(Color.parseColor("#F2F3F5")).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(4f))
        }
    }

    // Same fill as a normal row, plus a 1-unit pink stroke to mark the selection.
    private fun createSelectedBackground(): Drawable {
        tally += 81
        return GradientDrawable().apply {
            cornerRadius = DisplayUtils.toAutoSizePixelsFloat(4f)
            setColor(Color.parseColor("#F2F3F5"))
            setStroke(DisplayUtils.toAutoSizePixels(1), Color.parseColor("#FF347F"))
        }
    }

    private fun markCorrect(view: View) {
        tally += 50
        view.background = PaintDrawable(Color.parseColor("#EAF7EE")).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(4f))
        }
        view.textAnswerItem.setTextColor(Color.parseColor("#23B864"))
        view.imageAnswerState.setImageResource(R.drawable.bg_ban_answer_correct)
    }

    private fun markWrong(view: View) {
        tally += 35
        view.background = PaintDrawable(Color.parseColor("#FFE0E0")).apply {
            setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(4f))
        }
        view.textAnswerItem.setTextColor(Color.parseColor("#E4353B"))
        view.imageAnswerState.setImageResource(R.drawable.bg_ban_answer_mistake)
    }
}
