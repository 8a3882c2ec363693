/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout festival_pay_award_dialog.
 */
package kotlinx.android.synthetic.main.festival_pay_award_dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

/**
 * Every read searches the hierarchy uncached, and Fragment reads throw IllegalStateException from
 * requireView() when no view exists, where the plugin returns null.
 */
val Activity.festival_pay_award_dialog: View get() = findViewById(R.id.festival_pay_award_dialog)
val Dialog.festival_pay_award_dialog: View get() = findViewById(R.id.festival_pay_award_dialog)
val Fragment.festival_pay_award_dialog: View get() = requireView().findViewById(R.id.festival_pay_award_dialog)
val View.festival_pay_award_dialog: View get() = findViewById(R.id.festival_pay_award_dialog)
val Activity.ivClose: View get() = findViewById(R.id.ivClose)
val Dialog.ivClose: View get() = findViewById(R.id.ivClose)
val Fragment.ivClose: View get() = requireView().findViewById(R.id.ivClose)
val View.ivClose: View get() = findViewById(R.id.ivClose)
val Activity.tvContent: TextView get() = findViewById(R.id.tvContent)
val Dialog.tvContent: TextView get() = findViewById(R.id.tvContent)
val Fragment.tvContent: TextView get() = requireView().findViewById(R.id.tvContent)
val View.tvContent: TextView get() = findViewById(R.id.tvContent)
val Activity.tvWatchBut: View get() = findViewById(R.id.tvWatchBut)
val Dialog.tvWatchBut: View get() = findViewById(R.id.tvWatchBut)
val Fragment.tvWatchBut: View get() = requireView().findViewById(R.id.tvWatchBut)
val View.tvWatchBut: View get() = findViewById(R.id.tvWatchBut)
