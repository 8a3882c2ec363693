/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout dialog_pp_credit_score_ban: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.dialog_pp_credit_score_ban

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.tev_close: android.widget.TextView get() = requireView().findViewById(R.id.tev_close)
val androidx.fragment.app.Fragment.tev_configure: android.widget.TextView get() = requireView().findViewById(R.id.tev_configure)
val androidx.fragment.app.Fragment.textTitle: android.widget.TextView get() = requireView().findViewById(R.id.textTitle)
val androidx.fragment.app.Fragment.text_ban_content: android.widget.TextView get() = requireView().findViewById(R.id.text_ban_content)
