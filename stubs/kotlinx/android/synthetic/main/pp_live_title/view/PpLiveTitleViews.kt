/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout pp_live_title: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_live_title.view

import com.valmenix.yuanquan.R

/**
 * A missing id throws inside these getters, while the real synthetic accessors return null as a
 * platform type.
 */
val android.view.View.image_vip_tag: android.widget.ImageView get() = findViewById(R.id.image_vip_tag)
val android.view.View.img_head: android.widget.ImageView get() = findViewById(R.id.img_head)
val android.view.View.ivNobilityIcon: android.widget.ImageView get() = findViewById(R.id.ivNobilityIcon)
val android.view.View.llCityAndLevel: android.widget.LinearLayout get() = findViewById(R.id.llCityAndLevel)
val android.view.View.tev_age: com.elvedor.android.view.SexAgeTextView get() = findViewById(R.id.tev_age)
val android.view.View.tev_coin_tip: android.widget.TextView get() = findViewById(R.id.tev_coin_tip)
val android.view.View.tev_leval: android.widget.TextView get() = findViewById(R.id.tev_leval)
val android.view.View.tev_location: android.widget.TextView get() = findViewById(R.id.tev_location)
val android.view.View.tev_name: android.widget.TextView get() = findViewById(R.id.tev_name)
val android.view.View.tvLinkHint: android.widget.TextView get() = findViewById(R.id.tvLinkHint)
