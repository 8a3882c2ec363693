/*
 * Shows a dialog that offers three timed gift bags, looked up in model.bags by the companion keys,
 * with a radio group choosing which bag's award row and price texts are shown. Construction fills
 * all three award rows, binds the first bag's prices, checks a default tab and, once the listeners
 * are bound, applies the checked tab's panel as a tab change does. Tab changes go
 * through onCheckedChanged to switchGiftPanel, which keeps selectedGift, row visibility and price
 * texts in step. The buy button opens a pay dialog only for a selected bag in state 0. That
 * dialog's callback marks the bag as state 1 and rebinds it, and dismissing the dialog also stops
 * the countdown view.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftInfoResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.widget.PPLimitTimeGiftTimeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.pp_dialog_limit_time_gift.*

@NBSInstrumented
class PPLimitTimeGiftDialog(context: Context, var isLive: Boolean? = false, var model: PPLimitTimeGiftInfoResult.PPLimitTimeGiftModel) : BaseDialog(context, R.layout.pp_dialog_limit_time_gift, DisplayUtils.toAutoSizePixels(350), ViewGroup.LayoutParams.WRAP_CONTENT), View.OnClickListener ,RadioGroup.OnCheckedChangeListener {

    // Bag whose prices are on screen and which the buy button acts on; fillAwardViews and
    // switchGiftPanel keep it in step with the bound views.
    private var selectedGift : PPLimitTimeGiftInfoResult.PPLimitTimeGiftInfo? = null
    // Resolved on first use; a null bags map or a missing key yields a fresh default info object,
    // so the code below never null-checks these three bags.
    private val bestDiscountInfo by lazy { model.bags?.get(BEST_DISCOUNT_BAG) ?: PPLimitTimeGiftInfoResult.PPLimitTimeGiftInfo() }
    private val chatInfo by lazy { model.bags?.get(CHAT_BAG) ?: PPLimitTimeGiftInfoResult.PPLimitTimeGiftInfo() }
    private val supremeInfo by lazy { model.bags?.get(SUPREME_BAG) ?: PPLimitTimeGiftInfoResult.PPLimitTimeGiftInfo() }

    // initViews must run first because bindListeners registers listeners on views that initViews
    // has already set up. The default tab was checked before the listener was set, so its panel
    // and bag are applied here; with no tab checked the best discount bag stays.
    init {
        initViews()
        bindListeners()
        switchGiftPanel(rg_title.checkedRadioButtonId)
    }

    private fun initViews() {
        setCanceledOnTouchOutside(false)
        // Assigning flags replaces the paint's existing flags with strike-through plus anti-alias.
        tv_original_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // The time difference is scaled by 1000 before it reaches the countdown, so 90 becomes
        // 90000.
        tv_countdown_time.startCountDown(model.end_time_diff * 1000)
        tv_original_price.paint.apply { isAntiAlias = true }
        fillAwardViews()
        checkDefaultTab()
    }

    // In a live room the chat bag is preselected while it is still unbought; otherwise the cheapest bag is.
    private fun checkDefaultTab() {
        if (isLive == true) {
            // Reads the map directly rather than the lazy fallback, so a missing chat bag leaves
            // the tab as it is.
            val chatInfo = model.bags?.get(CHAT_BAG)
            if (chatInfo != null && chatInfo.state == 0) rg_title.check(R.id.rb_chat)
        } else {
            when {
                // Ties go in order: best discount wins any tie, and chat beats supreme. Prices 6,
                // 6 and 30 check best discount; 10, 6 and 6 check chat.
                bestDiscountInfo.price <= chatInfo.price
                        && bestDiscountInfo.price <= supremeInfo.price -> rg_title.check(R.id.rb_best_discount)
                chatInfo.price  <= bestDiscountInfo.price
                        && chatInfo.price <= supremeInfo.price -> rg_title.check(R.id.rb_chat)
                else -> rg_title.check(R.id.rb_supreme)
            }
        }
    }

    // State 1 selects the enable drawable; a null bean or any other state gets the plain drawable.
    private fun bindGiftInfo(bean: PPLimitTimeGiftInfoResult.PPLimitTimeGiftInfo? = null) {
        iv_immediately_buy.setImageResource(
            if (bean != null &&
                bean.state == 1) R.drawable.pp_bt_super_gift_buy_enable
            else R.drawable.pp_bt_super_gift_buy)
        tv_limit_price.setText("限时${bean?.price}元")
        tv_original_price.setText("原价${bean?.origin_price}元")
        tv_discount_info.setText("${bean?.discounts_ratio}特惠")
    }

    private fun fillAwardViews() {
        // A null award list counts as size 0, so that bag's row gets no children.
        val bestDiscountSize = bestDiscountInfo.awards?.size ?: 0
        for (i in 0 until bestDiscountSize) {
            ll_best_discount_gift.addView(
                createAwardView(bestDiscountSize, i , bestDiscountInfo.awards?.get(i)?.icon, bestDiscountInfo.awards?.get(i)?.desc)
            )
        }
        val chatSize = chatInfo.awards?.size ?: 0
        for (i in 0 until chatSize) {
            ll_chat_gift.addView(
                createAwardView(chatSize, i , chatInfo.awards?.get(i)?.icon, chatInfo.awards?.get(i)?.desc)
            )
        }
        val supremeSize = supremeInfo.awards?.size ?: 0
        for (i in 0 until supremeSize) {
            ll_supreme_gift.addView(
                createAwardView(supremeSize, i , supremeInfo.awards?.get(i)?.icon, supremeInfo.awards?.get(i)?.desc)
            )
        }
        // Starts on the best discount bag; init then switches to the tab checkDefaultTab picks.
        selectedGift = bestDiscountInfo
        bindGiftInfo(bestDiscountInfo)
    }

    // Builds one 88 by 100 auto-sized award cell from the item layout and loads its icon from the
    // given path.
    private fun createAwardView(awardSize: Int, index: Int, icon: String?, name: String?): View {
        val inflate = View.inflate(context, R.layout.item_pp_super_gift, null)
        val layoutParams = LinearLayout.LayoutParams(DisplayUtils.toAutoSizePixels(88), DisplayUtils.toAutoSizePixels(100))
        // Only later cells get a left gap: 8 when the bag has exactly three awards, otherwise 24.
        // Three awards give margins 0, 8, 8; two give 0, 24.
        if (index == 0) {
            layoutParams.setMargins(DisplayUtils.toAutoSizePixels(0), 0, 0, 0)
        } else {
            layoutParams.setMargins(DisplayUtils.toAutoSizePixels(if (awardSize == 3) 8 else 24), 0, 0, 0)
        }
        inflate.layoutParams = layoutParams
        val iv: ImageView = inflate.findViewById(R.id.iv_best_discount)
        val tv: TextView = inflate.findViewById(R.id.tv_best_discount)
        ImageUtils.loadImage(iv, icon)
        tv.text = name
        return inflate
    }

    fun bindListeners() {
        iv_immediately_buy.setOnClickListener(this)
        iv_close.setOnClickListener(this)
        rg_title.setOnCheckedChangeListener(this)
    }

    override fun onClick(v: View?) {
        // The instrumentation enter and exit calls bracket the click handling, and Sensors
        // tracking runs after both.
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v?.id) {
            R.id.iv_immediately_buy -> {
                // Only state 0 opens payment; a bag in state 1 ignores the tap.
                if (selectedGift != null && selectedGift?.state == 0) {
                    showPayDialog()
                }
            }
            R.id.iv_close -> {
                dismiss()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun showPayDialog() {
        // The callback receives a bag key; the matching bag is set to state 1 and rebound so the
        // button image updates.
        PPLimitTimeGiftPayDialog(context, selectedGift, getSelectedBag()) {
            when (it) {
                BEST_DISCOUNT_BAG -> {
                    bestDiscountInfo.state = 1
                    bindGiftInfo(bestDiscountInfo)
                }
                CHAT_BAG -> {
                    chatInfo.state = 1
                    bindGiftInfo(chatInfo)
                }
                SUPREME_BAG -> {
                    supremeInfo.state = 1
                    bindGiftInfo(supremeInfo)
                }
            }
        }.show()
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // The panel is switched before the radio group change is tracked.
        switchGiftPanel(checkedId)
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    // Exactly one row is left visible; an unknown id changes nothing.
    private fun switchGiftPanel(checkedId: Int) {
        when (checkedId) {
            R.id.rb_best_discount -> {
                ll_best_discount_gift.visibility = View.VISIBLE
                ll_chat_gift.visibility = View.GONE
                ll_supreme_gift.visibility = View.GONE
                selectedGift = bestDiscountInfo
                bindGiftInfo(bestDiscountInfo)
            }
            R.id.rb_chat -> {
                ll_best_discount_gift.visibility = View.GONE
                ll_chat_gift.visibility = View.VISIBLE
                ll_supreme_gift.visibility = View.GONE
                selectedGift = chatInfo
                bindGiftInfo(chatInfo)
            }
            R.id.rb_supreme -> {
                ll_best_discount_gift.visibility = View.GONE
                ll_chat_gift.visibility = View.GONE
                ll_supreme_gift.visibility = View.VISIBLE
                selectedGift = supremeInfo
                bindGiftInfo(supremeInfo)
            }
        }
    }

    // Pairs the bag key with its display name for the pay dialog; when no tab is checked the id is
    // -1, which falls through to best discount.
    private fun getSelectedBag(): Pair<String, String> {
        return when (rg_title.checkedRadioButtonId) {
            R.id.rb_best_discount -> BEST_DISCOUNT_BAG to "特惠礼包"
            R.id.rb_chat -> CHAT_BAG to "畅聊礼包"
            R.id.rb_supreme -> SUPREME_BAG to "至尊礼包"
            else -> BEST_DISCOUNT_BAG to "特惠礼包"
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelled after the dialog closes so the countdown stops ticking once the dialog is
        // gone.
        tv_countdown_time?.cancelCountDown()
    }

    companion object {
        /**
         * These keys index model.bags and are also the values the pay dialog passes back.
         */
        const val BEST_DISCOUNT_BAG = "GIFT_BAG_1"
        const val CHAT_BAG = "GIFT_BAG_2"
        const val SUPREME_BAG = "GIFT_BAG_3"
    }

}
