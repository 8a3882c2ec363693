/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_delete_account.
 */
package kotlinx.android.synthetic.main.activity_delete_account

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

val Activity.activity_delete_account: View get() = findViewById(R.id.activity_delete_account)
val Dialog.activity_delete_account: View get() = findViewById(R.id.activity_delete_account)
/**
 * Throws IllegalStateException through requireView() when no fragment view exists; the plugin
 * gives null.
 */
val Fragment.activity_delete_account: View get() = requireView().findViewById(R.id.activity_delete_account)
val View.activity_delete_account: View get() = findViewById(R.id.activity_delete_account)
val Activity.btn_rescind_vip: View get() = findViewById(R.id.btn_rescind_vip)
val Dialog.btn_rescind_vip: View get() = findViewById(R.id.btn_rescind_vip)
val Fragment.btn_rescind_vip: View get() = requireView().findViewById(R.id.btn_rescind_vip)
val View.btn_rescind_vip: View get() = findViewById(R.id.btn_rescind_vip)
