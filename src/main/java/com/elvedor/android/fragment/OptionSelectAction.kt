/*
 * Maps a selected menu index to an action. Index 0 starts a call with false, 1 starts one with
 * true, and 3 opens the VIP web page as a love-house H5 page. Any other index, such as 2, does
 * nothing.
 */
package com.elvedor.android.fragment

import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type

class OptionSelectAction(
    private val fragment: PPPersonalInfoFragment
) : (Int) -> Unit {

    override fun invoke(option: Int) {
        handleOptionSelected(option)
    }

    fun handleOptionSelected(option: Int) {
        when (option) {
            0 -> fragment.callLive(false)
            1 -> fragment.callLive(true)
            3 -> CommonWebActivity.launch(
                fragment.requireContext(),
                PPConstant.VIP_URL,
                H5Type.PP_LOVE_HOUSE
            )
        }
    }
}
