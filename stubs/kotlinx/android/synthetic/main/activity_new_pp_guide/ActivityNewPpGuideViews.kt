/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_new_pp_guide: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_new_pp_guide

import com.valmenix.yuanquan.R

/**
 * Each read calls findViewById anew, whereas the plugin's Activity accessors keep found views in a
 * per-activity cache.
 */
val android.app.Activity.cl_beauty: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_beauty)
val android.app.Activity.cl_call_setting: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_call_setting)
val android.app.Activity.cl_chat_price: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_chat_price)
val android.app.Activity.cl_crbt: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_crbt)
val android.app.Activity.cl_dynamic: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_dynamic)
val android.app.Activity.cl_intimacy: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_intimacy)
val android.app.Activity.cl_love_house: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_love_house)
val android.app.Activity.cl_permission: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_permission)
val android.app.Activity.cl_pretty: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_pretty)
val android.app.Activity.cl_upload: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_upload)
val android.app.Activity.cl_user_topics: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_user_topics)
val android.app.Activity.cl_video_price: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(R.id.cl_video_price)
val android.app.Activity.image_five_one_select: android.widget.ImageView get() = findViewById(R.id.image_five_one_select)
val android.app.Activity.image_five_two_select: android.widget.ImageView get() = findViewById(R.id.image_five_two_select)
val android.app.Activity.image_four_one_select: android.widget.ImageView get() = findViewById(R.id.image_four_one_select)
val android.app.Activity.image_four_two_select: android.widget.ImageView get() = findViewById(R.id.image_four_two_select)
val android.app.Activity.image_one_one_select: android.widget.ImageView get() = findViewById(R.id.image_one_one_select)
val android.app.Activity.image_one_two_select: android.widget.ImageView get() = findViewById(R.id.image_one_two_select)
val android.app.Activity.image_six_one_select: android.widget.ImageView get() = findViewById(R.id.image_six_one_select)
val android.app.Activity.image_six_two_select: android.widget.ImageView get() = findViewById(R.id.image_six_two_select)
val android.app.Activity.image_three_one_select: android.widget.ImageView get() = findViewById(R.id.image_three_one_select)
val android.app.Activity.image_three_two_select: android.widget.ImageView get() = findViewById(R.id.image_three_two_select)
val android.app.Activity.image_two_one_select: android.widget.ImageView get() = findViewById(R.id.image_two_one_select)
val android.app.Activity.image_two_two_select: android.widget.ImageView get() = findViewById(R.id.image_two_two_select)
