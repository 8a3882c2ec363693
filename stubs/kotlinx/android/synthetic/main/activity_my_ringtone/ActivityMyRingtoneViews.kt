/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_my_ringtone: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_my_ringtone

import com.valmenix.yuanquan.R

/**
 * Each read calls findViewById; the plugin caches Activity views instead.
 */
val android.app.Activity.img_back_other: android.widget.ImageView get() = findViewById(R.id.img_back_other)
val android.app.Activity.mRIVLeft: com.makeramen.roundedimageview.RoundedImageView get() = findViewById(R.id.mRIVLeft)
val android.app.Activity.mRIVRight: com.makeramen.roundedimageview.RoundedImageView get() = findViewById(R.id.mRIVRight)
val android.app.Activity.mTVLook: android.widget.TextView get() = findViewById(R.id.mTVLook)
val android.app.Activity.mTVReview: android.widget.TextView get() = findViewById(R.id.mTVReview)
val android.app.Activity.mTVShooting: android.widget.TextView get() = findViewById(R.id.mTVShooting)
