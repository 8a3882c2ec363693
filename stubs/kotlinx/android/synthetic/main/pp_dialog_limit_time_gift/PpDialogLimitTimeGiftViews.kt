/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pp_dialog_limit_time_gift: the views it holds, by id.
 */
package kotlinx.android.synthetic.main.pp_dialog_limit_time_gift

import com.valmenix.yuanquan.R

/**
 * A missing id throws inside these getters, while the real synthetic accessors return null, typed
 * as a platform type.
 */
val android.app.Dialog.iv_close: android.widget.ImageView get() = findViewById(R.id.iv_close)
val android.app.Dialog.iv_immediately_buy: android.widget.ImageView get() = findViewById(R.id.iv_immediately_buy)
val android.app.Dialog.ll_best_discount_gift: android.widget.LinearLayout get() = findViewById(R.id.ll_best_discount_gift)
val android.app.Dialog.ll_chat_gift: android.widget.LinearLayout get() = findViewById(R.id.ll_chat_gift)
val android.app.Dialog.ll_supreme_gift: android.widget.LinearLayout get() = findViewById(R.id.ll_supreme_gift)
val android.app.Dialog.rg_title: android.widget.RadioGroup get() = findViewById(R.id.rg_title)
val android.app.Dialog.tv_countdown_time: com.elvedor.android.widget.PPLimitTimeGiftTimeView get() = findViewById(R.id.tv_countdown_time)
val android.app.Dialog.tv_discount_info: android.widget.TextView get() = findViewById(R.id.tv_discount_info)
val android.app.Dialog.tv_limit_price: android.widget.TextView get() = findViewById(R.id.tv_limit_price)
val android.app.Dialog.tv_original_price: android.widget.TextView get() = findViewById(R.id.tv_original_price)
