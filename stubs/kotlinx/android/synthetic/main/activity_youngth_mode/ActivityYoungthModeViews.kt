/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_youngth_mode.
 */
package kotlinx.android.synthetic.main.activity_youngth_mode

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R

/**
 * Looked up on each read; the plugin caches Activity views.
 */
val Activity.imgBack: ImageView get() = findViewById(R.id.imgBack)
val Activity.imYouthCheck: ImageView get() = findViewById(R.id.imYouthCheck)
val Activity.tvYouthState: TextView get() = findViewById(R.id.tvYouthState)
val Activity.lay_isee: LinearLayout get() = findViewById(R.id.lay_isee)
val Activity.tvOpenYouth: TextView get() = findViewById(R.id.tvOpenYouth)
