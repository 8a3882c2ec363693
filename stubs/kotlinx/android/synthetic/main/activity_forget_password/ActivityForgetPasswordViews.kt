/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_forget_password.
 */
package kotlinx.android.synthetic.main.activity_forget_password

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.welnotix.android.widget.common.RoundView.RoundTextView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

val Activity.activity_forget_password: View get() = findViewById(R.id.activity_forget_password)
val Dialog.activity_forget_password: View get() = findViewById(R.id.activity_forget_password)
/**
 * requireView() throws IllegalStateException when the fragment has no view, where the plugin's
 * accessor gives null.
 */
val Fragment.activity_forget_password: View get() = requireView().findViewById(R.id.activity_forget_password)
val View.activity_forget_password: View get() = findViewById(R.id.activity_forget_password)
val Activity.etAccount: EditText get() = findViewById(R.id.etAccount)
val Dialog.etAccount: EditText get() = findViewById(R.id.etAccount)
val Fragment.etAccount: EditText get() = requireView().findViewById(R.id.etAccount)
val View.etAccount: EditText get() = findViewById(R.id.etAccount)
val Activity.tvHint: TextView get() = findViewById(R.id.tvHint)
val Dialog.tvHint: TextView get() = findViewById(R.id.tvHint)
val Fragment.tvHint: TextView get() = requireView().findViewById(R.id.tvHint)
val View.tvHint: TextView get() = findViewById(R.id.tvHint)
val Activity.btnNext: RoundTextView get() = findViewById(R.id.btnNext)
val Dialog.btnNext: RoundTextView get() = findViewById(R.id.btnNext)
val Fragment.btnNext: RoundTextView get() = requireView().findViewById(R.id.btnNext)
val View.btnNext: RoundTextView get() = findViewById(R.id.btnNext)
