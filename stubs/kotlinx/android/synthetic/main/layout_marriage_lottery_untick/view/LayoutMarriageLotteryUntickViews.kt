/*
 * Stand-in for the kotlinx.android.synthetic view accessors of layout layout_marriage_lottery_untick: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.layout_marriage_lottery_untick.view

import com.valmenix.yuanquan.R

/**
 * A missing id throws inside these getters, while the real synthetic accessors return null, typed
 * as a platform type.
 */
val android.view.View.imageLevel1: android.widget.ImageView get() = findViewById(R.id.imageLevel1)
val android.view.View.imageLevel2: android.widget.ImageView get() = findViewById(R.id.imageLevel2)
val android.view.View.imageLevel3: android.widget.ImageView get() = findViewById(R.id.imageLevel3)
val android.view.View.imageLevel4: android.widget.ImageView get() = findViewById(R.id.imageLevel4)
val android.view.View.imageLevel5: android.widget.ImageView get() = findViewById(R.id.imageLevel5)
val android.view.View.imageLooking: android.widget.ImageView get() = findViewById(R.id.imageLooking)
val android.view.View.imageOk: android.widget.ImageView get() = findViewById(R.id.imageOk)
val android.view.View.textLevelTitle: android.widget.TextView get() = findViewById(R.id.textLevelTitle)
val android.view.View.textLotteryContent: android.widget.TextView get() = findViewById(R.id.textLotteryContent)
val android.view.View.textLotteryDetail: android.widget.TextView get() = findViewById(R.id.textLotteryDetail)
val android.view.View.textLotteryTitle: android.widget.TextView get() = findViewById(R.id.textLotteryTitle)
val android.view.View.textLotteryType: android.widget.TextView get() = findViewById(R.id.textLotteryType)
