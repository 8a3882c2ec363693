/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_bind_phone.
 */
package kotlinx.android.synthetic.main.activity_bind_phone

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.welnotix.android.widget.common.RoundView.RoundTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R

/**
 * Each read runs findViewById anew in this stub, whereas the plugin's Activity accessor keeps a
 * found view in a per-activity cache.
 */
val Activity.activity_bind_phone: View get() = findViewById(R.id.activity_bind_phone)
val Dialog.activity_bind_phone: View get() = findViewById(R.id.activity_bind_phone)
/**
 * requireView() throws IllegalStateException when the fragment has no view, where the plugin's
 * accessor gives null.
 */
val Fragment.activity_bind_phone: View get() = requireView().findViewById(R.id.activity_bind_phone)
val View.activity_bind_phone: View get() = findViewById(R.id.activity_bind_phone)
val Activity.img: ImageView get() = findViewById(R.id.img)
val Dialog.img: ImageView get() = findViewById(R.id.img)
val Fragment.img: ImageView get() = requireView().findViewById(R.id.img)
val View.img: ImageView get() = findViewById(R.id.img)
val Activity.inputPhone: EditText get() = findViewById(R.id.inputPhone)
val Dialog.inputPhone: EditText get() = findViewById(R.id.inputPhone)
val Fragment.inputPhone: EditText get() = requireView().findViewById(R.id.inputPhone)
val View.inputPhone: EditText get() = findViewById(R.id.inputPhone)
val Activity.selectCountry: View get() = findViewById(R.id.selectCountry)
val Dialog.selectCountry: View get() = findViewById(R.id.selectCountry)
val Fragment.selectCountry: View get() = requireView().findViewById(R.id.selectCountry)
val View.selectCountry: View get() = findViewById(R.id.selectCountry)
val Activity.tvCountry: TextView get() = findViewById(R.id.tvCountry)
val Dialog.tvCountry: TextView get() = findViewById(R.id.tvCountry)
val Fragment.tvCountry: TextView get() = requireView().findViewById(R.id.tvCountry)
val View.tvCountry: TextView get() = findViewById(R.id.tvCountry)
val Activity.tvCountryCode: TextView get() = findViewById(R.id.tvCountryCode)
val Dialog.tvCountryCode: TextView get() = findViewById(R.id.tvCountryCode)
val Fragment.tvCountryCode: TextView get() = requireView().findViewById(R.id.tvCountryCode)
val View.tvCountryCode: TextView get() = findViewById(R.id.tvCountryCode)
val Activity.btnBind: RoundTextView get() = findViewById(R.id.btnBind)
val Dialog.btnBind: RoundTextView get() = findViewById(R.id.btnBind)
val Fragment.btnBind: RoundTextView get() = requireView().findViewById(R.id.btnBind)
val View.btnBind: RoundTextView get() = findViewById(R.id.btnBind)
