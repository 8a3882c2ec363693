/*
 * One step of a guideview overlay. getView inflates component_new_pp_guide_24 without a parent,
 * and a() through d() return fixed integers to the guide library.
 */
package com.elvedor.android.widget

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils

/**
 * 描述: 新版PP时代引导页 面4
 */
class NewPPGuide24Component : Component {
    override fun getView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.component_new_pp_guide_24, null)
    }

    override fun a(): Int {
        return 2
    }

    override fun b(): Int {
        return 48
    }

    override fun c(): Int {
        return 0
    }

    override fun d(): Int {
        // The only value here passed through DisplayUtils.toAutoSizePixels. The others are
        // returned raw.
        return DisplayUtils.toAutoSizePixels(13)
    }
}
