/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout layout_home_peipei_new: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_home_peipei_new

import com.valmenix.yuanquan.R

/**
 * Each getter calls requireView(), which throws while the fragment has no view. The real synthetic
 * accessors return null then, and they cache found views where these getters search again.
 */
val androidx.fragment.app.Fragment.banner_avatar: com.elvedor.android.widget.NotTouchViewPager get() = requireView().findViewById(R.id.banner_avatar)
val androidx.fragment.app.Fragment.fl_video_wall: com.elvedor.android.view.PPVideoWallHomeView get() = requireView().findViewById(R.id.fl_video_wall)
val androidx.fragment.app.Fragment.iv_family_list: android.widget.ImageView get() = requireView().findViewById(R.id.iv_family_list)
val androidx.fragment.app.Fragment.llRank: android.widget.LinearLayout get() = requireView().findViewById(R.id.llRank)
val androidx.fragment.app.Fragment.llSearch: android.widget.LinearLayout get() = requireView().findViewById(R.id.llSearch)
val androidx.fragment.app.Fragment.rl_love_house: android.widget.RelativeLayout get() = requireView().findViewById(R.id.rl_love_house)
val androidx.fragment.app.Fragment.rl_video_speed: android.widget.RelativeLayout get() = requireView().findViewById(R.id.rl_video_speed)
val androidx.fragment.app.Fragment.rl_welfare_center: android.widget.RelativeLayout get() = requireView().findViewById(R.id.rl_welfare_center)
val androidx.fragment.app.Fragment.tab_layout: com.google.android.material.tabs.TabLayout get() = requireView().findViewById(R.id.tab_layout)
val androidx.fragment.app.Fragment.text_welfare_center_sub_normal: android.widget.TextView get() = requireView().findViewById(R.id.text_welfare_center_sub_normal)
val androidx.fragment.app.Fragment.view_pager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.view_pager)
val androidx.fragment.app.Fragment.view_status: android.view.View get() = requireView().findViewById(R.id.view_status)
