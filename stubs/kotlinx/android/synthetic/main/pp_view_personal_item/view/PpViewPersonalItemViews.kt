/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout pp_view_personal_item: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_view_personal_item.view

import com.valmenix.yuanquan.R

val android.view.View.mTVContent: android.widget.TextView get() = findViewById(R.id.mTVContent)
val android.view.View.mTVTitle: android.widget.TextView get() = findViewById(R.id.mTVTitle)
