/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout activity_pp_invite_enter_love_house: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.activity_pp_invite_enter_love_house

import com.valmenix.yuanquan.R

val android.app.Activity.imgBack: android.widget.ImageView get() = findViewById(R.id.imgBack)
val android.app.Activity.mSmartRefreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.mSmartRefreshLayout)
val android.app.Activity.rv_invite_enter_love_house: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_invite_enter_love_house)
val android.app.Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
