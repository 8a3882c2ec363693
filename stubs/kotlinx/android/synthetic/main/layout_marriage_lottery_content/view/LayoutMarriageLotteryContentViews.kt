/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout layout_marriage_lottery_content: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_marriage_lottery_content.view

import com.valmenix.yuanquan.R

val android.view.View.imageLooking: android.widget.ImageView get() = findViewById(R.id.imageLooking)
val android.view.View.imageOk: android.widget.ImageView get() = findViewById(R.id.imageOk)
val android.view.View.textLotteryContent: android.widget.TextView get() = findViewById(R.id.textLotteryContent)
val android.view.View.textLotterySign: android.widget.TextView get() = findViewById(R.id.textLotterySign)
val android.view.View.textLotteryTitle: android.widget.TextView get() = findViewById(R.id.textLotteryTitle)
