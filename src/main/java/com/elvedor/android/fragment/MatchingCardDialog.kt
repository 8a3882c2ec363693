/*
 * The matching card a profile shows when the server's pick params say so: the call price per
 * minute, the free calls left and the balance, closed by its button.
 */
package com.elvedor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PickParamsResult

class MatchingCardDialog : DialogFragment() {

    /**
     * params lives only in this field, not in the fragment arguments, so after the system
     * recreates the fragment it is null.
     */
    private var params: PickParamsResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pp_dialog_matching_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without params there is nothing to show, so the card closes itself. The state-loss
        // variant lets this run even after state was saved.
        if (params == null) {
            dismissAllowingStateLoss()
            return
        }
        val data = params?.data
        view.findViewById<TextView>(R.id.text_card_price).text =
            String.format("%d柠檬/分钟", data?.pick_unit_price ?: 0)
        view.findViewById<TextView>(R.id.text_card_free).text =
            String.format("免费%d次 · 余额%d", data?.free_times ?: 0, data?.balance ?: 0L)
        view.findViewById<TextView>(R.id.btn_card_close).setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(params: PickParamsResult): MatchingCardDialog {
            // Only this factory sets params. Creating the dialog any other way makes it close as
            // soon as its view is created.
            return MatchingCardDialog().apply { this.params = params }
        }
    }
}
