/*
 * Another guideview step. getView inflates component_new_pp_guide_33 without a parent, and a()
 * through d() return fixed raw integers. Here c() is negative.
 */
package com.elvedor.android.widget

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.valmenix.yuanquan.R

/**
 * 描述: 新版PP时代引导页 面3 次进入（贵族）
 */
class NewPPGuide33Component : Component {
    override fun getView(layoutInflater: LayoutInflater): View {
        return layoutInflater.inflate(R.layout.component_new_pp_guide_33, null)
    }

    override fun a(): Int {
        return 4
    }

    override fun b(): Int {
        return 16
    }

    override fun c(): Int {
        return -13
    }

    override fun d(): Int {
        return 0
    }
}
