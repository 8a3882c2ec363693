/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_pp_auth: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_pp_auth

import com.valmenix.yuanquan.R

/**
 * Each read calls findViewById; the plugin caches Activity views.
 */
val android.app.Activity.auth_root: android.view.View get() = findViewById(R.id.auth_root)
val android.app.Activity.img_back_other: android.widget.ImageView get() = findViewById(R.id.img_back_other)
val android.app.Activity.ll_guide: android.widget.LinearLayout get() = findViewById(R.id.ll_guide)
val android.app.Activity.ll_real_name: android.widget.LinearLayout get() = findViewById(R.id.ll_real_name)
val android.app.Activity.ll_real_people: android.widget.LinearLayout get() = findViewById(R.id.ll_real_people)
val android.app.Activity.tev_confirm: android.widget.TextView get() = findViewById(R.id.tev_confirm)
val android.app.Activity.tev_end: android.widget.TextView get() = findViewById(R.id.tev_end)
val android.app.Activity.tev_name_state: android.widget.TextView get() = findViewById(R.id.tev_name_state)
val android.app.Activity.tev_people_state: android.widget.TextView get() = findViewById(R.id.tev_people_state)
val android.app.Activity.tev_title: android.widget.TextView get() = findViewById(R.id.tev_title)
