/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout fragment_upload_mood_default: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.fragment_upload_mood_default

import com.valmenix.yuanquan.R

/**
 * Each read calls requireView(), which throws IllegalStateException before the view exists or once
 * it is destroyed; the plugin returns null and caches views.
 */
val androidx.fragment.app.Fragment.fl_media: android.widget.FrameLayout get() = requireView().findViewById(R.id.fl_media)
val androidx.fragment.app.Fragment.image_play_video: android.widget.ImageView get() = requireView().findViewById(R.id.image_play_video)
val androidx.fragment.app.Fragment.image_private_select: android.widget.ImageView get() = requireView().findViewById(R.id.image_private_select)
val androidx.fragment.app.Fragment.img_add_video: android.widget.ImageView get() = requireView().findViewById(R.id.img_add_video)
val androidx.fragment.app.Fragment.img_cover: android.widget.ImageView get() = requireView().findViewById(R.id.img_cover)
val androidx.fragment.app.Fragment.ll_private_desc: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_private_desc)
val androidx.fragment.app.Fragment.tev_confirm: android.widget.TextView get() = requireView().findViewById(R.id.tev_confirm)
val androidx.fragment.app.Fragment.text_private_desc: android.widget.TextView get() = requireView().findViewById(R.id.text_private_desc)
val androidx.fragment.app.Fragment.text_private_desc_one: android.widget.TextView get() = requireView().findViewById(R.id.text_private_desc_one)
val androidx.fragment.app.Fragment.video_delete: android.view.View get() = requireView().findViewById(R.id.video_delete)
