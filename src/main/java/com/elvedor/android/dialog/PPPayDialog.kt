/*
 * Shows a bottom-anchored recharge sheet for one PPPayListInfo entry: the amount, the coin count
 * styled with spans, an optional description, and WeChat and Alipay buttons. Both buttons build a
 * fresh PayBuilder from the entry's money and hand it to the PayManager singleton, which show()
 * initialises and dismiss() releases. The dialog registers for ISSUE_CLOSE_RECHARGE at
 * construction. That notification, or an Alipay success, reports the charge through
 * onChargeSuccess with the last builder and then closes the dialog.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPPayListInfo
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type
import kotlinx.android.synthetic.main.pp_dialog_pay.*
import java.math.BigDecimal

/**
 * 功能描述：充值弹窗
 */
class PPPayDialog(context: Context, data: PPPayListInfo) :
    BaseDialog(context, R.layout.pp_dialog_pay, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM),
    OnDataChangeObserver {
    var payListInfo = data
    /**
     * Holds the builder of the most recent payment attempt; it stays null until a pay button is
     * pressed, and onDataChanged passes it on as it is.
     */
    private var payBuilder: PayBuilder? = null

    init {
        // Registered at construction rather than in show(), so the observer is live from creation
        // until dismiss() removes it.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
        mTVMoney.text = payListInfo.money?.toInt().toString()

        payListInfo.coin?.let {
            val coin = it.toString()
            val lemonText = "$coin 柠檬"
            // For coin 300 the text is "300 柠檬": chars 0–3 get 22dip bold, and the rest (the space
            // and unit) get 14dip.
            val spannableString = SpannableString(lemonText)
            spannableString.setSpan(
                AbsoluteSizeSpan(22, true), 0, coin.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                AbsoluteSizeSpan(14, true), coin.length, spannableString.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, coin.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            mTVLemon.text = spannableString
        } ?: kotlin.run {
            mTVLemon.text = ""
        }

        // The description row is collapsed when desc1 is null or empty, so it takes no space.
        if (TextUtils.isEmpty(payListInfo.desc1))
            mTVContent.visibility = View.GONE
        else {
            mTVContent.visibility = View.VISIBLE
            mTVContent.text = payListInfo.desc1
        }

        mIVClose.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackPageView(null, "Aftc014b001")
            dismiss()
        }

        mIVWeChat.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackPageView(null, "Aftc014b002")
            // The WeChat path has no callback here; only the close button or an
            // ISSUE_CLOSE_RECHARGE notification ends the dialog afterwards. A null money falls
            // back to 18.
            startPay("${payListInfo.money ?: 18}")
        }

        mIVALi.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackPageView(null, "Aftc014b003")
            // The listener variant lets an Alipay success report the charge and close the sheet
            // directly.
            startPayWithListener("${payListInfo.money ?: 18}")
        }

        // Assigning flags replaces any earlier paint flags, which is why antialiasing is switched
        // back on right after.
        findViewById<TextView>(R.id.tvChargeProtocol).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tvChargeProtocol).paint.isAntiAlias = true
        findViewById<TextView>(R.id.tvChargeProtocol).setOnClickListener {
            CommonWebActivity.launch(context, "http://www.recharge-notice.example/mobile/notice/10312", H5Type.TITLE)
        }
    }

    private fun startPay(amount: String): Unit {
        // Each call replaces payBuilder, so a later onChargeSuccess reports the latest amount.
        // Money 30 gives "30", then 30.0, then BigDecimal 30.0.
        payBuilder = (PayBuilder())
        payBuilder?.setBigDecimal(
            BigDecimal.valueOf(
                amount.toDouble()
            )
        )
        this.let {
            PayManager.getInstance().payByWechat(payBuilder)
        }
    }

    private fun startPayWithListener(amount: String): Unit {
        payBuilder = (PayBuilder())
        payBuilder?.setBigDecimal(
            BigDecimal.valueOf(
                amount.toDouble()
            )
        )
        this.let {
            PayManager.getInstance().payByAlipay(payBuilder, object : PayManager.onPayStatusListener {
                override fun onSuccess() {
                    // payBuilder is read when the callback fires, so it reports the builder
                    // current at that moment.
                    PayManager.getInstance().onChargeSuccess(payBuilder)
                    dismiss()
                }

                override fun onFailed() {
                }
            })
        }
    }

    override fun show() {
        super.show()
        // PayManager is initialised on every show and released in dismiss(), so pay calls only
        // happen while the sheet is up.
        PayManager.getInstance().init(context)
        SensorsUtils.getInstance().reportScreenStart("Aftc014")
    }

    override fun dismiss() {
        // Once removed, later notifications no longer reach this instance, and showing it again
        // does not re-register.
        DataChangeNotification.getInstance().removeObserver(this)
        PayManager.getInstance().release()
        super.dismiss()
        SensorsUtils.getInstance().reportScreenEnd("Aftc014")
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_CLOSE_RECHARGE -> {
                // payBuilder can still be null here if no pay button was pressed.
                PayManager.getInstance().onChargeSuccess(payBuilder)
                dismiss()
            }
            else -> {
            }
        }
    }


}
