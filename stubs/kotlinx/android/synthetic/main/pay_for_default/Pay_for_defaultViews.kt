/*
 * Stand-in for the kotlinx.android.synthetic accessors of layout pay_for_default.
 */
package kotlinx.android.synthetic.main.pay_for_default

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.pay_platform.SimpleImageBanner

/**
 * Each getter calls findViewById on every access and throws on a missing id. The real synthetic
 * accessors cache found views per activity and return null instead.
 */
val Activity.rootLayout: LinearLayout get() = findViewById(R.id.rootLayout)
val Activity.ivBack: ImageView get() = findViewById(R.id.ivBack)
val Activity.tvRemain: TextView get() = findViewById(R.id.tvRemain)
val Activity.mSimpleImageBanner: SimpleImageBanner get() = findViewById(R.id.mSimpleImageBanner)
val Activity.moneyRecyclerView: RecyclerView get() = findViewById(R.id.moneyRecyclerView)
val Activity.layoutWechat: LinearLayout get() = findViewById(R.id.layoutWechat)
val Activity.layoutAliPay: LinearLayout get() = findViewById(R.id.layoutAliPay)
val Activity.layoutBankCard: LinearLayout get() = findViewById(R.id.layoutBankCard)
val Activity.layoutPayPal: LinearLayout get() = findViewById(R.id.layoutPayPal)
val Activity.layoutSimCard: LinearLayout get() = findViewById(R.id.layoutSimCard)
val Activity.layoutCoupon: LinearLayout get() = findViewById(R.id.layoutCoupon)
val Activity.layout_discount_use: LinearLayout get() = findViewById(R.id.layout_discount_use)
val Activity.layout_discount_wu: LinearLayout get() = findViewById(R.id.layout_discount_wu)
val Activity.layout_discount_hasone: LinearLayout get() = findViewById(R.id.layout_discount_hasone)
val Activity.tvCouponNumCanUse: TextView get() = findViewById(R.id.tvCouponNumCanUse)
val Activity.tvUseCouponNum: TextView get() = findViewById(R.id.tvUseCouponNum)
