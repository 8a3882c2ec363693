/*
 * Takes an integer code and asks the fragment to show its pay-live dialog only when the code
 * equals ResultCode.ERROR_CODE_100007; every other code is ignored.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.ResultCode

internal class PPPersonalInfoFragmentShowPayPrivateDialog2(private val fragment: PPPersonalInfoFragment) :
    (Int) -> Unit {
    override fun invoke(it: Int) {
        if (it == ResultCode.ERROR_CODE_100007.code) {
            fragment.showPayLiveDialog()
        }
    }
}
