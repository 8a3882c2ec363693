/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_bind_success.
 */
package kotlinx.android.synthetic.main.activity_bind_success

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

val Activity.activity_bind_success: View get() = findViewById(R.id.activity_bind_success)
val Dialog.activity_bind_success: View get() = findViewById(R.id.activity_bind_success)
/**
 * requireView() throws IllegalStateException when the fragment has no view; the plugin's accessor
 * gives null instead.
 */
val Fragment.activity_bind_success: View get() = requireView().findViewById(R.id.activity_bind_success)
val View.activity_bind_success: View get() = findViewById(R.id.activity_bind_success)
val Activity.btnBind: RoundTextView get() = findViewById(R.id.btnBind)
val Dialog.btnBind: RoundTextView get() = findViewById(R.id.btnBind)
val Fragment.btnBind: RoundTextView get() = requireView().findViewById(R.id.btnBind)
val View.btnBind: RoundTextView get() = findViewById(R.id.btnBind)
val Activity.tvPhone: TextView get() = findViewById(R.id.tvPhone)
val Dialog.tvPhone: TextView get() = findViewById(R.id.tvPhone)
val Fragment.tvPhone: TextView get() = requireView().findViewById(R.id.tvPhone)
val View.tvPhone: TextView get() = findViewById(R.id.tvPhone)
