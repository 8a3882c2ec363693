/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_invite_code.
 */
package kotlinx.android.synthetic.main.activity_invite_code

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.valmenix.yuanquan.R

/**
 * Unlike the plugin, nothing is cached.
 */
val Activity.tvEdit: EditText get() = findViewById(R.id.tvEdit)
val Activity.tvCheckBut: TextView get() = findViewById(R.id.tvCheckBut)
val Activity.tvError: TextView get() = findViewById(R.id.tvError)
