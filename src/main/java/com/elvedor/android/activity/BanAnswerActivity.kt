/*
 * Runs a quiz screen in one of two modes, chosen by a type string in the launching intent: a
 * safe-education quiz that lifts a ban, or a credit-principle quiz. On start it fetches questions
 * for that mode and shows them in a question view inside the container. When the last answer is
 * given, it swaps in a result view with stars and counts. A full score reports completion to the
 * server for that mode. Any miss offers a retry, which reuses the stored questions without
 * fetching them again.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.Application
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.BanQuestionData
import com.elvedor.android.bean.BanQuestionResult
import com.elvedor.android.bean.Question
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.BanQuestionView
import com.elvedor.android.widget.roundview.RoundFrameLayout

/**
 * Screen whose mode string and answer token come only from intent extras set by launch in the
 * companion.
 */
@NBSInstrumented
class BanAnswerActivity : LocalActivity() {

    /**
     * Set on the first successful question response and read again when the user retries; the
     * retry button exists only after questions were shown, so it is set by then.
     */
    private lateinit var data: BanQuestionData

    private val answerToken by lazy { intent.getStringExtra(BAN_ANSWER_TOKEN) }

    /**
     * Compared only against the two type constants; any other value makes requestQuestion and
     * finishAnswer do nothing.
     */
    private val mUIType by lazy { intent.getStringExtra(UI_TYPE) }


    /**
     * Questions appear only after the network call answers, so the screen starts with just the
     * back button and the title working.
     */
    override fun initViews() {
        ImmersionBar.with(this).init()
        findViewById<ImageView>(R.id.imageBack)
            .setOnClickListener { finish() }
        requestQuestion()
    }

    /**
     * Keeps the server title unless it is null or empty, so the mode title set in requestQuestion
     * stays as a fallback.
     */
    private fun showDataContent(data: BanQuestionData) {
        this.data = data
        data.title?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.text_title).text = it
        }
        showQuestionContent(data.questions)
    }

    /**
     * Clearing first lets this serve both the first display and a retry from the result view; an
     * empty or null list leaves the container blank with no listener.
     */
    private fun showQuestionContent(questions: List<Question>?) {
        findViewById<RoundFrameLayout>(R.id.flContainer).removeAllViews()
        if (questions.isNullOrEmpty()) return

        // The listener passes back the number of correct answers, and the total is taken from this
        // same list.
        val questionView = BanQuestionView(this).apply {
            setData(questions)
            answerFinishListener = { correctCount ->
                showAnswerResult(correctCount, questions.size)
            }
        }
        // -1 is MATCH_PARENT for both dimensions, so the question view fills the container.
        findViewById<RoundFrameLayout>(R.id.flContainer).addView(questionView, FrameLayout.LayoutParams(-1, -1))
    }

    private fun showAnswerResult(correctCount: Int, sum: Int) {
        // The back button is hidden once results show, so leaving goes through the confirm button
        // or the system back key.
        findViewById<ImageView>(R.id.imageBack).visibility = View.GONE
        findViewById<RoundFrameLayout>(R.id.flContainer).removeAllViews()
        // With attachToRoot true, inflate returns the container itself, so later lookups on
        // resultView search the attached result layout.
        val resultView = LayoutInflater.from(this)
            .inflate(R.layout.layout_ban_question_result, findViewById(R.id.flContainer), true)
        // Scales the fraction correct to five stars and truncates it: 4 of 7 gives 4/7*5 ≈ 2.86,
        // so 2 stars; 5 of 5 gives 5.
        val starCount = (correctCount * 1.0f / sum * 5).toInt()
        // Each threshold fills one more star, so starCount n lights the first n stars.
        if (starCount >= 1) {
            resultView.findViewById<ImageView>(R.id.imageStarOne).setImageResource(R.drawable.ic_star_select)
        }
        if (starCount >= 2) {
            resultView.findViewById<ImageView>(R.id.imageStarTwo).setImageResource(R.drawable.ic_star_select)
        }
        if (starCount >= 3) {
            resultView.findViewById<ImageView>(R.id.imageStarThree).setImageResource(R.drawable.ic_star_select)
        }
        if (starCount >= 4) {
            resultView.findViewById<ImageView>(R.id.imageStarFour).setImageResource(R.drawable.ic_star_select)
        }
        if (starCount >= 5) {
            resultView.findViewById<ImageView>(R.id.imageStarFive).setImageResource(R.drawable.ic_star_select)
        }

        val textResult = resultView.findViewById<TextView>(R.id.textResult)
        // Builds text reading correct and wrong counts, with both numbers drawn in the same
        // highlight color.
        textResult.text = SpannableStringBuilder().apply {
            append("答对")

            val correctSpan = SpannableString(correctCount.toString())
            correctSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FF347F")), 0, correctSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(correctSpan)

            append(SpannableString("题，答错"))

            val errorSpan = SpannableString((sum - correctCount).toString())
            errorSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FF347F")), 0, errorSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(errorSpan)

            append(SpannableString("题"))
        }

        // Passing needs every answer right, not just all five stars.
        val isPass = correctCount == sum
        val resultTipText = resultView.findViewById<TextView>(R.id.textResultTip)
        if (isPass) {
            // Safe education reports completion as soon as results show; the credit mode waits for
            // the confirm button.
            if (mUIType == SAFE_EDUCATION_TYPE) {
                finishAnswer()
            }
        } else {
            if (mUIType == SAFE_EDUCATION_TYPE) {
                resultTipText.text = "需答对所有题目才可解除封禁"
            } else if (mUIType == CREDIT_PRINCIPLE_TYPE) {
                resultTipText.text = "需答对所有题目才可涨分"
            }
        }

        resultView.findViewById<ImageView>(R.id.imageResult)
            .setImageResource(if (isPass) R.drawable.bg_ban_answer_pass else R.drawable.ic_ban_answer_not_pass)
        // Button text follows pass state and mode; a pass in an unknown mode keeps the layout's
        // own text.
        val textConfirm = resultView.findViewById<TextView>(R.id.textConfirm)
        if (isPass) {
            if (mUIType == SAFE_EDUCATION_TYPE) {
                textConfirm.text = "前往登录"
            } else if (mUIType == CREDIT_PRINCIPLE_TYPE) {
                textConfirm.text = "确定"
            }
        } else {
            textConfirm.text = "重新答题"
        }
        textConfirm.setOnClickListener {
            if (isPass) {
                try {
                    if (mUIType == SAFE_EDUCATION_TYPE) {
                        // Started from the application context, so NEW_TASK is required;
                        // CLEAR_TASK drops this screen and the rest of the task, leaving the login
                        // screen alone.
                        val intent = Intent(Application.getInstance(), EntryLoginActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        Application.getInstance().startActivity(intent)
                    } else if (mUIType == CREDIT_PRINCIPLE_TYPE) {
                        finishAnswer()
                    }
                } catch (e: Exception) {
                }
            } else {
                // Retry redraws the same stored questions; no new request is made.
                showQuestionContent(data.questions)
            }
        }
    }

    private fun requestQuestion() {
        // Without a token nothing is fetched in safe-education mode; the credit mode needs none.
        val answerToken = answerToken ?: if (mUIType == SAFE_EDUCATION_TYPE) return else ""
        if (mUIType == SAFE_EDUCATION_TYPE) {
            findViewById<TextView>(R.id.text_title)?.text = "安全答题教育"
            // The safe-education call sends the token, and the credit-principle call takes no
            // arguments.
            RetrofitRepo
                .getPpApiService()
                .getSafetyEducationQuestions(answerToken)
                .enqueue(this, object : RequestCallback<BanQuestionResult> {
                    override fun onRequestSuccess(result: BanQuestionResult?) {
                        // A success with null data leaves the screen unchanged.
                        result?.data?.let {
                            showDataContent(it)
                        }
                    }

                    override fun onRequestFailure(result: BanQuestionResult?) {
                        // Falls back to a fixed message when the server gives none.
                        PromptUtils.showToast(result?.serverMsg ?: "请求问题失败")
                    }
                })
        } else if (mUIType == CREDIT_PRINCIPLE_TYPE) {
            findViewById<TextView>(R.id.text_title)?.text = "社交规范在线答题"
            RetrofitRepo.getPpApiService().getCreditScoreQuestions()
                .enqueue(this,object : RequestCallback<BanQuestionResult>{
                    override fun onRequestSuccess(result: BanQuestionResult?) {
                        result?.data?.let {
                            showDataContent(it)
                        }
                    }

                    override fun onRequestFailure(result: BanQuestionResult?) {
                        PromptUtils.showToast(result?.serverMsg ?: "请求问题失败")
                    }
                })
        }
    }

    /**
     * Only the safe-education mode needs the token to get past this return, and only its request
     * puts it in its body.
     */
    private fun finishAnswer() {
        val answerToken = this.answerToken ?: if (mUIType == SAFE_EDUCATION_TYPE) return else ""
        val body = PostJsonHelper()
            .put("answer_token", answerToken)
            .create()
        if (mUIType == SAFE_EDUCATION_TYPE) {
            RetrofitRepo
                .getPpApiService()
                .answerSafetyEducation(body)
                .enqueue(this, object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        // The outcome is shown in the result tip, so the result view must already
                        // be present; the safe call fires from showAnswerResult after inflation.
                        findViewById<TextView>(R.id.textResultTip)?.text = "恭喜您！您已被解除封禁！"
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        findViewById<TextView>(R.id.textResultTip)?.text = result?.serverMsg ?: "解禁失败"
                    }
                })
        } else if (mUIType == CREDIT_PRINCIPLE_TYPE) {
            RetrofitRepo.getPpApiService()
                .answerCreditScoreQuestions()
                .enqueue(this,object : RequestCallback<BaseResult>{
                    override fun onRequestSuccess(result: BaseResult?) {
                        findViewById<TextView>(R.id.textResultTip)?.text = "真是太棒啦！"
                        // The credit mode closes the screen on either outcome, so the tip text set
                        // just before is seen only briefly, if at all.
                        finish()
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        findViewById<TextView>(R.id.textResultTip)?.text = result?.serverMsg ?: "失败"
                        finish()
                    }
                })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ban_answer

    companion object {
        /**
         * Constants are private, so callers get the type and key values through the getters below.
         */
        private const val BAN_ANSWER_TOKEN = "BAN_ANSWER_TOKEN"
        private const val SAFE_EDUCATION_TYPE = "safe_education"
        private const val CREDIT_PRINCIPLE_TYPE = "credit_principle"
        private const val UI_TYPE = "UI_TYPE"
        fun getSafeEducationType(): String {
            return SAFE_EDUCATION_TYPE
        }

        fun getCreditPrincipleType(): String {
            return CREDIT_PRINCIPLE_TYPE
        }

        fun getUiType(): String {
            return UI_TYPE
        }

        /**
         * Defaults to safe education; only that mode refuses a missing or empty token, with a
         * toast and no launch.
         */
        fun launch(context: Context, answerToken: String?, type: String = getSafeEducationType()) {
            if (answerToken.isNullOrEmpty() && type == getSafeEducationType()) {
                PromptUtils.showToast("答题页面启动失败")
                return
            }
            val intent = Intent(context, BanAnswerActivity::class.java)
            intent.putExtra(BAN_ANSWER_TOKEN, answerToken)
            // The key from getUiType is the same one mUIType reads, so the type passed here picks
            // the mode.
            intent.putExtra(getUiType(), type)
            context.startActivity(intent)
        }
    }
}
