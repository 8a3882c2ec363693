/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout dialog_pp_rong_upgrade: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.dialog_pp_rong_upgrade

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.text_content: android.widget.TextView get() = requireView().findViewById(R.id.text_content)
val androidx.fragment.app.Fragment.text_ok: android.widget.TextView get() = requireView().findViewById(R.id.text_ok)
val androidx.fragment.app.Fragment.text_title: android.widget.TextView get() = requireView().findViewById(R.id.text_title)
