/*
 * Hosts the network debug screens as tabs. Each child of the llTitle bar is a tab whose view id
 * keys a fragment in fragmentList. initTabLayout registers the fragments and shows the request
 * list first. A tab click restyles the bar and swaps the matching fragment into flContent.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.welnotix.android.framework.R
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * OkHttp统计Activity
 */
@NBSInstrumented
class OkHttpStatisticsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Maps a tab view id to the fragment shown for it. An id with no entry is ignored on click.
     */
    var fragmentList: MutableMap<Int, Fragment> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_requests)
        initTabLayout()


    }


    private fun initTabLayout() {
        fragmentList[R.id.tvContent] = OkHttpRequestListFragment()
        // The log tab is hidden, so its registered fragment cannot be reached from the bar.
        findViewById<TextView>(R.id.tvLog).visibility = View.GONE
        fragmentList[R.id.tvTime] = OkHttpRequestTraceFragment()
        fragmentList[R.id.tvAction] = ActionListFragment()
        fragmentList[R.id.tvBlock] = BlockFragment()
        fragmentList[R.id.tvLog] = LogUploadFragment()

        // Runs synchronously and does not throw if instance state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.flContent, fragmentList[R.id.tvContent]!!).commitNowAllowingStateLoss()

        // Every child becomes a tab, so each one must be a TextView for the cast in onClick to
        // succeed.
        for (itemIndex in 0 until findViewById<LinearLayout>(R.id.llTitle).childCount) {
            findViewById<LinearLayout>(R.id.llTitle).getChildAt(itemIndex).setOnClickListener(this)
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tvH5).setOnClickListener {
            // Only posts ISSUE_OPEN_H5_DEBUG_WINDOW. Observers of that key do the rest.
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_OPEN_H5_DEBUG_WINDOW)
        }
    }

    /**
     * The selected style is 20sp bold, against the 18sp regular style that setAllUnSelect applies.
     */
    private fun setSelect(view: TextView) {
        view.textSize = 20F
        view.typeface = Typeface.DEFAULT_BOLD
    }

    private fun setAllUnSelect() {
        for (itemIndex in 0 until findViewById<LinearLayout>(R.id.llTitle).childCount) {
            val view = findViewById<LinearLayout>(R.id.llTitle).getChildAt(itemIndex)
            if (view is TextView) {
                view.textSize = 18F
                view.typeface = Typeface.DEFAULT
            }
        }
    }


    /**
     * Adds or replaces the fragment for a tab id. It is shown only when a bar child with that id
     * is clicked.
     */
    fun addFragment(id: Int, fragment: Fragment) {
        fragmentList[id] = fragment
    }

    /**
     * All tabs are reset before the clicked one is highlighted, so exactly one tab looks selected.
     */
    override fun onClick(v: View?) {
        v?.let {
            setAllUnSelect()
            setSelect(it as TextView)
            fragmentList[it.id]?.let {
                supportFragmentManager.beginTransaction().replace(R.id.flContent, it).commitNowAllowingStateLoss()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

}
