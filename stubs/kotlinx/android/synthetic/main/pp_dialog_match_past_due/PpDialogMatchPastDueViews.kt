/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_match_past_due: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_dialog_match_past_due

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.mTVMatchCardNumber: android.widget.TextView get() = requireView().findViewById(R.id.mTVMatchCardNumber)
val androidx.fragment.app.Fragment.mViewClick: android.view.View get() = requireView().findViewById(R.id.mViewClick)
