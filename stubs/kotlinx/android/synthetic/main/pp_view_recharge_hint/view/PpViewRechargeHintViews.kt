/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout pp_view_recharge_hint: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_view_recharge_hint.view

import com.valmenix.yuanquan.R

val android.view.View.mCountDownTimeBreak: com.elvedor.android.widget.DownChronometer get() = findViewById(R.id.mCountDownTimeBreak)
val android.view.View.mTVRecharge: android.widget.TextView get() = findViewById(R.id.mTVRecharge)
