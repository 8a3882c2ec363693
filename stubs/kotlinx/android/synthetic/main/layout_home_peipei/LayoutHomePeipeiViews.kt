/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout layout_home_peipei: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_home_peipei

import com.valmenix.yuanquan.R

val androidx.fragment.app.Fragment.llRank: android.widget.LinearLayout get() = requireView().findViewById(R.id.llRank)
val androidx.fragment.app.Fragment.llSearch: android.widget.LinearLayout get() = requireView().findViewById(R.id.llSearch)
val androidx.fragment.app.Fragment.tab_layout: com.google.android.material.tabs.TabLayout get() = requireView().findViewById(R.id.tab_layout)
val androidx.fragment.app.Fragment.view_pager: androidx.viewpager2.widget.ViewPager2 get() = requireView().findViewById(R.id.view_pager)
