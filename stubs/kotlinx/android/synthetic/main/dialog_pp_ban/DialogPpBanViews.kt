/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout dialog_pp_ban: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.dialog_pp_ban

import com.valmenix.yuanquan.R

/**
 * requireView() throws IllegalStateException when no view exists; the plugin's accessors return
 * null and cache views.
 */
val androidx.fragment.app.Fragment.fl_root: android.widget.FrameLayout get() = requireView().findViewById(R.id.fl_root)
val androidx.fragment.app.Fragment.tev_confirm: android.widget.TextView get() = requireView().findViewById(R.id.tev_confirm)
val androidx.fragment.app.Fragment.tev_contact_kefu: android.widget.TextView get() = requireView().findViewById(R.id.tev_contact_kefu)
val androidx.fragment.app.Fragment.textTitle: android.widget.TextView get() = requireView().findViewById(R.id.textTitle)
val androidx.fragment.app.Fragment.text_ban_content: android.widget.TextView get() = requireView().findViewById(R.id.text_ban_content)
val androidx.fragment.app.Fragment.text_ban_rule: android.widget.TextView get() = requireView().findViewById(R.id.text_ban_rule)
val androidx.fragment.app.Fragment.text_ban_time_until: android.widget.TextView get() = requireView().findViewById(R.id.text_ban_time_until)
