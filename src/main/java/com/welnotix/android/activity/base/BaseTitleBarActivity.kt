/*
 * Base activity that wraps every content view a subclass sets inside a title-bar layout. Each
 * setContentView overload inflates activity_base_title as a LinearLayout root, appends the content
 * below it at full width and height, then calls setTileInfo. setTileInfo makes the back image
 * finish the activity and copies the activity title into tvTitle, so the title views only exist
 * once setContentView has run.
 */
package com.welnotix.android.activity.base

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
open class BaseTitleBarActivity : BaseActivity() {

    /**
     * Element id reported through SensorsAutoTrackUtils on back press. When it is null, no
     * tracking happens.
     */
    var backBtnId: String? = null

    override fun setContentView(layoutResID: Int) {
        // The layout is inflated with a null parent, so its root layout attributes are ignored;
        // buildContentView supplies MATCH_PARENT params instead.
        super.setContentView(buildContentView(layoutInflater.inflate(layoutResID, null)))
        setTileInfo()
    }

    override fun setContentView(view: View) {
        super.setContentView(buildContentView(view))
        setTileInfo()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(buildContentView(view), params)
        setTileInfo()
    }

    private fun buildContentView(contentView: View?): View {
        val llRoot = layoutInflater.inflate(R.layout.activity_base_title, null) as LinearLayout
        if (contentView != null) {
            llRoot.addView(contentView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        return llRoot
    }

    /**
     * Mirrors the title into tvTitle, so changes made after setContentView show in the bar.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tvTitle)?.text = title
    }

    /**
     * Replaces the handler set by setTileInfo, so finish and backBtnId tracking no longer run
     * unless the listener does them itself.
     */
    fun setOnBackListener(listener: View.OnClickListener) {
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        if (imgBack != null) {
            imgBack.setOnClickListener(listener)
        }
    }

    fun setTileInfo() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            if (backBtnId != null) {
                SensorsAutoTrackUtils.getInstance().trackElementId(backBtnId)
            }
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * Takes View visibility constants. If rlTitle is missing, the call does nothing.
     */
    fun setTitleVisibility(visibility: Int) {
        val rlTitle = findViewById<RelativeLayout>(R.id.rlTitle)
        if (rlTitle != null) {
            rlTitle.visibility = visibility
        }
    }
}
