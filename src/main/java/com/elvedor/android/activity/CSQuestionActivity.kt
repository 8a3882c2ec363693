/*
 * Hosts a customer-service question flow in one fragment container. initViews styles the status
 * bar, wires the back arrow, places the home fragment as the base page and observes the
 * activity-scoped view model. Each state it emits is a pair of page tag and optional bundle, which
 * showPage turns into a fragment stacked on top with a back-stack entry and, for most pages, a new
 * title. onBackPressed pops pages and restores the home title once only the base page is left. The
 * lifecycle and touch overrides call the NBS agent before and after their super calls.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.fragment.CSQuestionAccountAppealFragment
import com.elvedor.android.fragment.CSQuestionCategoryFragment
import com.elvedor.android.fragment.CSQuestionDetailFragment
import com.elvedor.android.fragment.CSQuestionHomeFragment
import com.elvedor.android.fragment.CSQuestionScamFeedbackFragment
import com.elvedor.android.fragment.CSQuestionSearchFragment
import com.elvedor.android.model.CSQuestionViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.jvm.JvmStatic

@NBSInstrumented
class CSQuestionActivity : LocalActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private val viewModel: CSQuestionViewModel by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_cs_question

    override fun initViews() {
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.viewStatus))
            .statusBarDarkFont(true)
            .init()

        findViewById<ImageView>(R.id.imageBack).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // The pair's first element picks the page and the second becomes its arguments. Tying the
        // observer to this activity's lifecycle stops delivery once the activity is destroyed.
        viewModel.stateLiveData.observe(this) { state ->
            showPage(state.first, state.second)
        }

        // replace without addToBackStack makes home the base page, so a back press from it reaches
        // the activity's default handling rather than popping a fragment.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, CSQuestionHomeFragment())
                .commit()
        }
    }

    /**
     * An unknown tag gives null and shows nothing. PAGE_SEARCH leaves the current title as it is.
     */
    private fun showPage(tag: String, args: Bundle?) {
        val fragment: LocalFragment? = when (tag) {
            PAGE_SEARCH -> CSQuestionSearchFragment()
            PAGE_SCAM_FEEDBACK -> {
                findViewById<TextView>(R.id.textTitle)?.text = "遇到诈骗如何处理"
                CSQuestionScamFeedbackFragment()
            }
            PAGE_QUESTION_CATEGORY -> {
                // For example, QUESTION_CATEGORY with a bundle holding category_name "A" sets the
                // title to "A" and passes the same bundle to newInstance. A null bundle or a
                // missing key gives an empty title.
                findViewById<TextView>(R.id.textTitle)?.text =
                    args?.getString("category_name").orEmpty()
                CSQuestionCategoryFragment.newInstance(args)
            }
            PAGE_ACCOUNT_APPEAL -> {
                findViewById<TextView>(R.id.textTitle)?.text = "账号申诉"
                CSQuestionAccountAppealFragment()
            }
            PAGE_QUESTION_DETAIL -> {
                findViewById<TextView>(R.id.textTitle)?.text = "问题详情"
                CSQuestionDetailFragment.newInstance(args)
            }
            else -> null
        }
        if (fragment == null) return
        // add keeps the earlier page under the new one, and addToBackStack lets one back press pop
        // just this page.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainer, fragment)
            .addToBackStack(findViewById<TextView>(R.id.textTitle)?.text?.toString())
            .commit()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The isFinishing check skips the title when super's handling has finished the activity. A
        // count of 0 means only home remains, so its title is restored.
        val count = supportFragmentManager.backStackEntryCount
        if (!isFinishing && count <= 0) {
            findViewById<TextView>(R.id.textTitle)?.text = "我的客服"
        } else if (!isFinishing) {
            findViewById<TextView>(R.id.textTitle)?.text =
                supportFragmentManager.getBackStackEntryAt(count - 1).name.orEmpty()
        }
    }


    companion object {
        const val PAGE_SEARCH = "SEARCH"
        const val PAGE_SCAM_FEEDBACK = "SCAM_FEEDBACK"
        const val PAGE_QUESTION_CATEGORY = "QUESTION_CATEGORY"
        const val PAGE_ACCOUNT_APPEAL = "ACCOUNT_APPEAL"
        const val PAGE_QUESTION_DETAIL = "QUESTION_DETAIL"

        @JvmStatic
        fun launch(context: Context) {
            // No extras are passed, so every launch opens on the home page.
            context.startActivity(Intent(context, CSQuestionActivity::class.java))
        }

        @JvmStatic
        fun start(context: Context) {
            // Same as launch, so either name can be called.
            launch(context)
        }

    }


    /**
     * The gesture is reported before normal dispatch, and super's result is returned unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, which is expected to call getLayoutId and
        // initViews.
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }
    
}
