// Stand-in for the kotlinx.android.synthetic properties of layout fragment_live_society_rank: the views its users look up by id.
package kotlinx.android.synthetic.main.fragment_live_society_rank

import android.view.View
import com.valmenix.yuanquan.R

/**
 * Uncached lookups; Fragment reads throw IllegalStateException without a view, where the plugin
 * returns null.
 */
val android.app.Activity.mThisWeekBut: android.widget.RadioButton get() = findViewById(R.id.mThisWeekBut)
val androidx.fragment.app.Fragment.mThisWeekBut: android.widget.RadioButton get() = requireView().findViewById(R.id.mThisWeekBut)
val android.app.Activity.radioGroup: android.widget.RadioGroup get() = findViewById(R.id.radioGroup)
val androidx.fragment.app.Fragment.radioGroup: android.widget.RadioGroup get() = requireView().findViewById(R.id.radioGroup)
val android.app.Activity.viewPager: com.welnotix.android.widget.common.IndexViewPager get() = findViewById(R.id.viewPager)
val androidx.fragment.app.Fragment.viewPager: com.welnotix.android.widget.common.IndexViewPager get() = requireView().findViewById(R.id.viewPager)
