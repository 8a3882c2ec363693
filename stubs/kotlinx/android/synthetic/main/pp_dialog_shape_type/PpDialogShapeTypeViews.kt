/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_shape_type: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_dialog_shape_type

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.mTVLink: android.widget.TextView get() = requireView().findViewById(R.id.mTVLink)
val androidx.fragment.app.Fragment.mTVPoster: android.widget.TextView get() = requireView().findViewById(R.id.mTVPoster)
