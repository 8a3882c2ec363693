/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_say_hello: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_say_hello

import com.valmenix.yuanquan.R

/**
 * Each property runs a fresh findViewById on the activity every time it is read, whereas the
 * Kotlin Android Extensions accessors keep found views in a per-activity cache, so repeated reads
 * do more lookups here.
 */
val android.app.Activity.edit_say_hello: android.widget.EditText get() = findViewById(R.id.edit_say_hello)
val android.app.Activity.img_back_other: android.widget.ImageView get() = findViewById(R.id.img_back_other)
val android.app.Activity.img_select: android.widget.ImageView get() = findViewById(R.id.img_select)
val android.app.Activity.input_text: android.widget.TextView get() = findViewById(R.id.input_text)
val android.app.Activity.img_anim: com.airbnb.lottie.LottieAnimationView get() = findViewById(R.id.img_anim)
val android.app.Activity.ll_anim: com.airbnb.lottie.LottieAnimationView get() = findViewById(R.id.ll_anim)
val android.app.Activity.ll_audio: android.widget.LinearLayout get() = findViewById(R.id.ll_audio)
val android.app.Activity.record_voice: android.view.View get() = findViewById(R.id.record_voice)
val android.app.Activity.rel_img_parent: android.view.View get() = findViewById(R.id.rel_img_parent)
val android.app.Activity.space_delete_img: android.view.View get() = findViewById(R.id.space_delete_img)
val android.app.Activity.space_delete_text: android.view.View get() = findViewById(R.id.space_delete_text)
val android.app.Activity.space_delete_voice: android.view.View get() = findViewById(R.id.space_delete_voice)
val android.app.Activity.tev_audio: android.widget.TextView get() = findViewById(R.id.tev_audio)
val android.app.Activity.tev_confirm_text: android.widget.TextView get() = findViewById(R.id.tev_confirm_text)
val android.app.Activity.tev_delete_img: android.widget.TextView get() = findViewById(R.id.tev_delete_img)
val android.app.Activity.tev_delete_text: android.widget.TextView get() = findViewById(R.id.tev_delete_text)
val android.app.Activity.tev_delete_voice: android.widget.TextView get() = findViewById(R.id.tev_delete_voice)
val android.app.Activity.tev_finish: android.widget.TextView get() = findViewById(R.id.tev_finish)
val android.app.Activity.tev_img_in_use: android.widget.TextView get() = findViewById(R.id.tev_img_in_use)
val android.app.Activity.tev_no_img: android.widget.TextView get() = findViewById(R.id.tev_no_img)
val android.app.Activity.tev_no_text: android.widget.TextView get() = findViewById(R.id.tev_no_text)
val android.app.Activity.tev_no_voice: android.widget.TextView get() = findViewById(R.id.tev_no_voice)
val android.app.Activity.tev_record: android.widget.TextView get() = findViewById(R.id.tev_record)
val android.app.Activity.tev_state: android.widget.TextView get() = findViewById(R.id.tev_state)
val android.app.Activity.tev_text: android.widget.TextView get() = findViewById(R.id.tev_text)
val android.app.Activity.tev_text_in_use: android.widget.TextView get() = findViewById(R.id.tev_text_in_use)
val android.app.Activity.tev_upload_img: android.widget.TextView get() = findViewById(R.id.tev_upload_img)
val android.app.Activity.tev_upload_text: android.widget.TextView get() = findViewById(R.id.tev_upload_text)
val android.app.Activity.tev_upload_voice: android.widget.TextView get() = findViewById(R.id.tev_upload_voice)
val android.app.Activity.tev_voice_in_use: android.widget.TextView get() = findViewById(R.id.tev_voice_in_use)
