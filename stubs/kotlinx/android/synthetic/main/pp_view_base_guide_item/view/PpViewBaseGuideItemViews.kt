/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout pp_view_base_guide_item: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_view_base_guide_item.view

import com.valmenix.yuanquan.R

val android.view.View.mTVConfirm: android.widget.TextView get() = findViewById(R.id.mTVConfirm)
val android.view.View.mTVDescribe: android.widget.TextView get() = findViewById(R.id.mTVDescribe)
val android.view.View.mTVNumber: android.widget.TextView get() = findViewById(R.id.mTVNumber)
val android.view.View.mTVTitle: android.widget.TextView get() = findViewById(R.id.mTVTitle)
