/*
 * Another guideview step. getView inflates component_new_pp_guide_26 without a parent, and a()
 * through d() return fixed integers. All four are returned raw, with none scaled through
 * DisplayUtils.
 */
package com.elvedor.android.widget

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.valmenix.yuanquan.R

/**
 * 描述: 新版PP时代引导页 面6
 */
class NewPPGuide26Component : Component {
    override fun getView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.component_new_pp_guide_26, null)
    }

    override fun a(): Int {
        return 4
    }

    override fun b(): Int {
        return 48
    }

    override fun c(): Int {
        return 13
    }

    override fun d(): Int {
        return 0
    }
}
