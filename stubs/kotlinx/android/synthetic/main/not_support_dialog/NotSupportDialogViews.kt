/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout not_support_dialog.
 */
package kotlinx.android.synthetic.main.not_support_dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

val Activity.not_support_dialog: View get() = findViewById(R.id.not_support_dialog)
val Dialog.not_support_dialog: View get() = findViewById(R.id.not_support_dialog)
/**
 * requireView() throws when the fragment has no view, where the real synthetic accessors return
 * null and cache found views.
 */
val Fragment.not_support_dialog: View get() = requireView().findViewById(R.id.not_support_dialog)
val View.not_support_dialog: View get() = findViewById(R.id.not_support_dialog)
val Activity.tvCancel: View get() = findViewById(R.id.tvCancel)
val Dialog.tvCancel: View get() = findViewById(R.id.tvCancel)
val Fragment.tvCancel: View get() = requireView().findViewById(R.id.tvCancel)
val View.tvCancel: View get() = findViewById(R.id.tvCancel)
val Activity.tvContinue: View get() = findViewById(R.id.tvContinue)
val Dialog.tvContinue: View get() = findViewById(R.id.tvContinue)
val Fragment.tvContinue: View get() = requireView().findViewById(R.id.tvContinue)
val View.tvContinue: View get() = findViewById(R.id.tvContinue)
