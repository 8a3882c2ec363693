/*
 * Shows the story list screen. `start` launches it with no extras, and `initViews` applies the
 * same status bar and corner styling as the detail screen. It then places one
 * `PPLoveStoryFragment` into `container_fragment` and wires the back button to close the activity.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.fragment.PPLoveStoryFragment

/**
 * 故事列表
 */
@NBSInstrumented
class PPLoverStoryListActivity : LocalActivity() {

    companion object {
        /**
         * A null context is ignored rather than throwing.
         */
        fun start(context: Context?) {
            if (context == null) return
            val intent = Intent(context, PPLoverStoryListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_love_story_list
    }

    /**
     * Styling runs first so the status bar view and root corners are set before the fragment is
     * attached.
     */
    override fun initViews() {
        initScreen()

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }

        //设置 fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_fragment, mainFragment)
            .commitAllowingStateLoss()
    }

    private fun initScreen() {
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.view_status)).statusBarDarkFont(true).init()
        findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.setCornerRadiusBottomLeft(0)
        findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.setCornerRadiusBottomRight(0)
    }

    /**
     * Created on first access in `initViews` and held for this activity instance, so a recreated
     * activity builds a fresh fragment.
     */
    private val mainFragment: PPLoveStoryFragment by lazy {
        PPLoveStoryFragment()
    }
}
