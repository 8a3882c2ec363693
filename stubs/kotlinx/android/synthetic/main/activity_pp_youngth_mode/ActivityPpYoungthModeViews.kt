/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_pp_youngth_mode: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_pp_youngth_mode

import com.valmenix.yuanquan.R

val android.app.Activity.imgBack: android.widget.ImageView get() = findViewById(R.id.imgBack)
val android.app.Activity.tvOpenYouth: android.widget.TextView get() = findViewById(R.id.tvOpenYouth)
val android.app.Activity.tvYouthState: android.widget.TextView get() = findViewById(R.id.tvYouthState)
val android.app.Activity.tv_youngth_common_use: android.widget.TextView get() = findViewById(R.id.tv_youngth_common_use)
val android.app.Activity.tv_youngth_use: android.widget.TextView get() = findViewById(R.id.tv_youngth_use)
