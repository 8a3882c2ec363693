/*
 * Opens the detail screen for one story, keyed by a story id. `start` puts the id into the
 * launching Intent, and `initViews` reads it back. `initViews` then styles the status bar and the
 * root corners, wires the back button and hosts a `PPLoveStoryDetailFragment` built from that id.
 * `setTitleViews` is public, so code holding this activity can fill the two header avatars once a
 * `LoveStoryDetailResult` is available.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.LoveStoryDetailResult
import com.elvedor.android.fragment.PPLoveStoryDetailFragment

/**
 * 故事详情
 */
@NBSInstrumented
class PPLoverStoryDetailActivity : LocalActivity() {
    companion object {
        private const val LOVE_STORY_ID = "LOVE_STORY_ID"

        /**
         * Returns quietly on a null context, but a null `loveStoryId` is still stored, so the
         * screen then opens with no id.
         */
        fun start(context: Context?, loveStoryId: String?) {
            if (context == null) return
            val intent = Intent(context, PPLoverStoryDetailActivity::class.java)
            intent.putExtra(LOVE_STORY_ID, loveStoryId)
            context.startActivity(intent)
        }
        /**
         * Lets other code read or write the same extra without repeating the key string.
         */
        fun getLoveStoryIdKey(): String {
            return LOVE_STORY_ID
        }
    }

    private var loveStoryId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_love_story_detail
    }

    override fun initViews() {
        // This must be read before the fragment is created below, because `createInstance` takes
        // the id; it stays null when the extra is absent.
        loveStoryId = intent.getStringExtra(LOVE_STORY_ID)
        initScreen()

        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        // `replace` swaps out any fragment already in `container_fragment` rather than stacking a
        // second one; `commitAllowingStateLoss` lets the commit run even after state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_fragment, PPLoveStoryDetailFragment.newInstance(loveStoryId))
            .commitAllowingStateLoss()
    }

    fun setTitleViews(loveStoryDetailResult : LoveStoryDetailResult?){
        if(loveStoryDetailResult==null) return
        // Both avatars load at `toAutoSizePixels(40)` square with `default_user_bg` as the
        // placeholder; a missing `data` or user passes a null picture URL.
        ImageUtils.loadSized(findViewById<RoundedImageView>(R.id.loveStoryUser1),loveStoryDetailResult.data?.user?.pic
            ,DisplayUtils.toAutoSizePixels(40),DisplayUtils.toAutoSizePixels(40),R.drawable.default_user_bg)
        ImageUtils.loadSized(findViewById<RoundedImageView>(R.id.loveStoryUser2),loveStoryDetailResult.data?.lover_user?.pic
            ,DisplayUtils.toAutoSizePixels(40),DisplayUtils.toAutoSizePixels(40),R.drawable.default_user_bg)
    }


    /**
     * Dark status bar icons are drawn over `view_status`, and `rl_root` gets zero bottom corner
     * radii so its lower edge is square.
     */
    private fun initScreen() {
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.view_status)).statusBarDarkFont(true).init()
        findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.setCornerRadiusBottomLeft(0)
        findViewById<RoundRelativeLayout>(R.id.rl_root).delegate.setCornerRadiusBottomRight(0)
    }
}
