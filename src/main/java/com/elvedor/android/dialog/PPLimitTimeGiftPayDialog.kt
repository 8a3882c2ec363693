/*
 * Shows a full-width sheet at the bottom of the screen that sells a limited-time gift bag for the
 * price in giftInfo, with two payment buttons that go through PayManager. Each button builds a new
 * PayBuilder, tagged with the bag type from giftBagPair.first, and stores it in payBuilder, so
 * later success handling always reports the most recent order. Completion arrives either through
 * the listener given to payByAlipay or through an ISSUE_CLOSE_RECHARGE notification, and only the
 * notification also fires buySuccessListener. PayManager is set up in show and released in
 * dismiss, which also removes the observer.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type

import org.json.JSONObject

@NBSInstrumented
class PPLimitTimeGiftPayDialog(
    context: Context,
    var giftInfo: PPLimitTimeGiftInfoResult.PPLimitTimeGiftInfo?,
    var giftBagPair: Pair<String, String>,
    var buySuccessListener: ((String) -> Unit)? = null
) : BaseDialog(context, R.layout.pp_dialog_limit_super_gift_pay, -1, -2, Gravity.BOTTOM),
    OnDataChangeObserver {

    /**
     * Holds the order started most recently by either button. Both success paths pass it to
     * onChargeSuccess, and it stays null until a button is pressed.
     */
    private var payBuilder: PayBuilder? = null

    init {
        // The registration made here lasts until dismiss removes it.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
        findViewById<TextView>(R.id.mTVMoney).text = "${giftInfo?.price}"
        // The second value of giftBagPair is only displayed here. The first value is the bag type
        // sent with the order and passed to buySuccessListener.
        findViewById<TextView>(R.id.mTVLemon).text = "${giftBagPair.second}"
        findViewById<ImageView>(R.id.mIVClose).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.mIVWeChat).setOnClickListener {
            giftInfo?.price?.let { startPayDirect(it.toString()) }
        }
        findViewById<ImageView>(R.id.mIVALi).setOnClickListener {
            giftInfo?.price?.let { startPayWithListener(it.toString()) }
        }
        // Taps outside the sheet do not close it, so it closes through the close icon or a payment
        // outcome.
        setCanceledOnTouchOutside(false)
        // Assigning the flags replaces any earlier paint flags with the underline flag alone,
        // which is why anti-aliasing is turned on separately on the next line.
        findViewById<TextView>(R.id.tvChargeProtocol).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tvChargeProtocol).paint.isAntiAlias = true
        findViewById<TextView>(R.id.tvChargeProtocol).setOnClickListener {
            CommonWebActivity.launch(context, "http://notice.example/mobile/notice/10312", H5Type.TITLE)
        }
    }

    private fun startPayWithListener(money: String) {
        // The params serialise to a JSON string of the form
        // {"bag_type":first,"platform":"Android"}, and PayBuilder carries it as text.
        val payBusinessParams = JSONObject()
        payBusinessParams.put("bag_type", giftBagPair.first)
        payBusinessParams.put("platform", "Android")
        val payBusinessParamsStr = payBusinessParams.toString()

        payBuilder = PayBuilder()
        // The price passes through Double before BigDecimal, so "6" becomes 6.0 in the order
        // amount.
        payBuilder?.bigDecimal = money.toDouble().toBigDecimal()
        payBuilder?.payBusinessType = "FLASH_GIFT_BAG"
        payBuilder?.payBusinessParams = payBusinessParamsStr
        // Success here records the charge and closes the dialog but does not call
        // buySuccessListener, which only onDataChanged invokes.
        PayManager.getInstance().payByAlipay(payBuilder, object : PayManager.onPayStatusListener {
            override fun onSuccess() {
                PayManager.getInstance().onChargeSuccess(payBuilder)
                dismiss()
            }

            override fun onFailed() {
            }
        })
    }

    override fun show() {
        super.show()
        // PayManager is initialised once the window is shown and released in dismiss, so the pay
        // buttons work against a PayManager that show has prepared.
        PayManager.getInstance().init(context)
    }

    override fun dismiss() {
        // Every way of closing the dialog runs through here: the close icon, Alipay success and
        // the notification. Each one unregisters the observer and releases PayManager before the
        // window goes.
        DataChangeNotification.getInstance().removeObserver(this)
        PayManager.getInstance().release()
        super.dismiss()
    }

    private fun startPayDirect(price: String) {
        val payBusinessParams = JSONObject()
        payBusinessParams.put("bag_type", giftBagPair.first)
        payBusinessParams.put("platform", "Android")
        val payBusinessParamsStr = payBusinessParams.toString()

        payBuilder = PayBuilder()
        payBuilder?.bigDecimal = price.toDouble().toBigDecimal()
        payBuilder?.payBusinessType = "FLASH_GIFT_BAG"
        payBuilder?.payBusinessParams = payBusinessParamsStr
        // No listener is passed here, so within this class the completion of this route is handled
        // only in onDataChanged.
        PayManager.getInstance().payByWechat(payBuilder)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Other keys are ignored. On this key the current order is reported, the buyer callback
        // receives the bag type, and dismiss unregisters the observer.
        if (key == IssueKey.ISSUE_CLOSE_RECHARGE) {
            PayManager.getInstance().onChargeSuccess(payBuilder)
            buySuccessListener?.invoke(giftBagPair.first)
            dismiss()
        }
    }

}
