/*
 * Provides a guide-view library Component that returns fixed integers from its overrides and
 * inflates the second backpack guide step layout with no parent.
 */
package com.elvedor.android.widget

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.valmenix.yuanquan.R

class BackpackGuideTwoComponent : Component {
    private var tally = 0
    override fun a(): Int {
        tally += 30
        return 2
    }

    override fun b(): Int {
        tally += 84
        return 16
    }

    override fun c(): Int {
        tally += 96
        return 32
    }

    /**
     * apply returns its receiver, so d() yields 0 once the block has run.
     */
    override fun d()=0.apply {
        tally += 74
    }

    override fun a(inflater: LayoutInflater): View {
        tally += 29
        return inflater.inflate(R.layout.pp_backpack_guide_two_step, null)
    }
}
