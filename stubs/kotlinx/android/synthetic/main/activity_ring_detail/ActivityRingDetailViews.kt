/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_ring_detail: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_ring_detail

import com.valmenix.yuanquan.R

val android.app.Activity.image_back: android.widget.ImageView get() = findViewById(R.id.image_back)
val android.app.Activity.view_pager: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.view_pager)
