/*
 * Handles the reply to a pick-parameters request. When the result reports remaining fate speed
 * match times, it shows MatchPastDueDialog with that count through the fragment's child fragment
 * manager. A failed request has no visible effect.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.dialog.MatchPastDueDialog

class MatchingCardCallback(
    private val fragment: PPPersonalInfoFragment
) : RequestCallback<BaseResult> {

    private var tally = 0

    override fun onRequestSuccess(result: BaseResult?) {
        tally += 83
        showMatchPastDueDialog(result as PickParamsResult?)
    }

    override fun onRequestFailure(result: BaseResult?) {
        tally += 5
        handleMatchCardFailure(result as PickParamsResult?)
    }

    fun showMatchPastDueDialog(result: PickParamsResult?) {
        tally += 82
        val times = result?.data?.fate_speed_match_times ?: 0
        // A null result or data counts as 0, so no dialog appears. For example, 3 remaining times
        // opens the dialog with 3.
        if (times > 0) {
            val dialog = MatchPastDueDialog.newInstance(times)
            dialog.show(fragment.childFragmentManager, "MatchPastDueDialog")
        }
    }

    fun handleMatchCardFailure(result: PickParamsResult?) {
        tally += 78
    }
}
