/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout layout_home_user_2: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_home_user_2

import com.valmenix.yuanquan.R

/**
 * requireView() throws when the fragment has no view, where the real synthetic accessors return
 * null. No lookup is cached here.
 */
val androidx.fragment.app.Fragment.gameHomeHead: com.elvedor.android.view.GameHomeHeadLayout get() = requireView().findViewById(R.id.gameHomeHead)
val androidx.fragment.app.Fragment.iv_blind_box_friend: android.widget.ImageView get() = requireView().findViewById(R.id.iv_blind_box_friend)
val androidx.fragment.app.Fragment.layout_appbar: com.google.android.material.appbar.AppBarLayout get() = requireView().findViewById(R.id.layout_appbar)
val androidx.fragment.app.Fragment.llSearch: android.widget.LinearLayout get() = requireView().findViewById(R.id.llSearch)
val androidx.fragment.app.Fragment.svgaMarriageLottery: com.opensource.svgaplayer.SVGAImageView get() = requireView().findViewById(R.id.svgaMarriageLottery)
val androidx.fragment.app.Fragment.tab_layout: com.google.android.material.tabs.TabLayout get() = requireView().findViewById(R.id.tab_layout)
val androidx.fragment.app.Fragment.view_collapse_status: android.view.View get() = requireView().findViewById(R.id.view_collapse_status)
val androidx.fragment.app.Fragment.view_pager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.view_pager)
