/*
 * Provides a guide-view library Component that returns fixed integers from its overrides and
 * inflates the first backpack guide step layout with no parent.
 */
package com.elvedor.android.widget

import android.view.LayoutInflater
import android.view.View
import com.binioter.guideview.Component
import com.valmenix.yuanquan.R

class BackpackGuideOneComponent : Component {
    private var tally = 0
    override fun a(): Int {
        tally += 12
        return 2
    }

    override fun b(): Int {
        tally += 36
        return 48
    }

    override fun c(): Int {
        tally += 39
        return 0
    }

    override fun d(): Int {
        tally += 46
        return -14
    }

    override fun a(inflater: LayoutInflater): View {
        tally += 13
        // With a null root, the inflated view comes back unattached and its root layout params are
        // not generated.
        return inflater.inflate(R.layout.pp_backpack_guide_one_step, null)
    }
}
