/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_bind_success.
 */
package kotlinx.android.synthetic.main.activity_bind_success

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

val Activity.activity_bind_success: View get() = findViewById(R.id.activity_bind_success)
val Dialog.activity_bind_success: View get() = findViewById(R.id.activity_bind_success)
val Fragment.activity_bind_success: View get() = requireView().findViewById(R.id.activity_bind_success)
val View.activity_bind_success: View get() = findViewById(R.id.activity_bind_success)
val Activity.btnBind: View get() = findViewById(R.id.btnBind)
val Dialog.btnBind: View get() = findViewById(R.id.btnBind)
val Fragment.btnBind: View get() = requireView().findViewById(R.id.btnBind)
val View.btnBind: View get() = findViewById(R.id.btnBind)
