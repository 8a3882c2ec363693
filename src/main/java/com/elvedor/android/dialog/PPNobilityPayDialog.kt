/*
 * Shows a bottom sheet for buying or renewing a nobility tier by WeChat or Alipay. Both pay
 * buttons build a PayBuilder from the same PPNobilityPayInfo and store it in payBuilder, so the
 * success step can report that exact order. Alipay success arrives through a listener. WeChat
 * success arrives as an ISSUE_CLOSE_RECHARGE notification to onDataChanged. Both then set the
 * re-login flag, report the charge, ask H5 pages to reload and dismiss. PayManager is initialised
 * in show and released in dismiss, and dismiss also removes the observer that init registers.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPNobilityPayInfo
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type

import java.math.BigDecimal

import org.json.JSONObject

class PPNobilityPayDialog(context: Context, private val payInfo: PPNobilityPayInfo) :
    BaseDialog(context, R.layout.pp_dialog_pay_select, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM),
    OnDataChangeObserver {

    /**
     * Holds the last order submitted from this dialog. It is null until a pay button is tapped and
     * is replaced on every tap, so a success report refers to the most recent order.
     */
    private var payBuilder: PayBuilder? = null

    init {
        // The observer is registered at construction time, and dismiss is the only place that
        // removes it.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)

        findViewById<ImageView>(R.id.mIVClose).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.mIVWeChat).setOnClickListener {
            payWithoutCallback(payInfo.money)
        }

        findViewById<ImageView>(R.id.mIVALi).setOnClickListener {
            payWithCallback(payInfo.money)
        }

        // 充值协议
        findViewById<TextView>(R.id.tvChargeProtocol).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tvChargeProtocol).paint.isAntiAlias = true
        findViewById<TextView>(R.id.tvChargeProtocol).setOnClickListener {
            // Opens the recharge agreement in the in-app web page with a title bar.
            CommonWebActivity.launch(context, "http://www.app-site.example/mobile/notice/10312", H5Type.TITLE)
        }

        // The amount is shown exactly as the string in payInfo; that same string is parsed to a
        // number only when a pay button is tapped.
        findViewById<TextView>(R.id.mTVMoney).text = payInfo.money

        findViewById<TextView>(R.id.mTVLemon).text = buildLemonText()
    }

    override fun show() {
        super.show()
        // Pairs with the release in dismiss, so PayManager is only held while the dialog is up.
        PayManager.getInstance().init(context)
    }

    override fun dismiss() {
        // The observer is removed and PayManager released before the window closes, so a late
        // ISSUE_CLOSE_RECHARGE no longer reaches this dialog.
        DataChangeNotification.getInstance().removeObserver(this)
        PayManager.getInstance().release()
        super.dismiss()
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // This is the WeChat completion path. It repeats the Alipay success steps using the stored
        // payBuilder, which is still null if no pay button was tapped.
        if (key == IssueKey.ISSUE_CLOSE_RECHARGE) {
            UserUtils.needRelogin = true
            PayManager.getInstance().onChargeSuccess(payBuilder)

            // 通知 H5 页面重新加载
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_H5_RELOAD_I, "1")

            dismiss()
        }
    }

    /**
     * Builds the label as action, then tier, then days. For example, open false, LEVEL_2 and day
     * 30 give 续费伯爵30天. A level outside LEVEL_1 to LEVEL_3 adds no tier name.
     */
    private fun buildLemonText(): String {
        val sb = StringBuilder()
        if (payInfo.open) {
            sb.append("开通")
        } else {
            sb.append("续费")
        }

        when (payInfo.nobilityLevel) {
            "LEVEL_1" -> sb.append("子爵")
            "LEVEL_2" -> sb.append("伯爵")
            "LEVEL_3" -> sb.append("公爵")
        }

        sb.append(String.format("%d天", payInfo.day))

        return sb.toString()
    }

    /**
     * Alipay path: the result comes back through the listener below rather than through
     * onDataChanged.
     */
    private fun payWithCallback(money: String) {
        val params = JSONObject().apply {
            put("no_bility_buy_type", payInfo.nobilityBuyType)
            put("no_bility_level", payInfo.nobilityLevel)
            put("platform", "Android")
        }.toString()

        val payBuilder = PayBuilder()
        payBuilder.setBigDecimal(BigDecimal.valueOf(money.toDouble()))
        payBuilder.setPayBusinessType("MMJY_NOBILITY")
        payBuilder.setPayBusinessParams(params)

        // Stored on the dialog so the success listener or onDataChanged reports this same order.
        this.payBuilder = payBuilder

        PayManager.getInstance().payByAlipay(payBuilder, object : PayManager.onPayStatusListener {
            override fun onSuccess() {
                UserUtils.needRelogin = true
                // The qualified this is needed because a plain this here would be the listener
                // object.
                PayManager.getInstance().onChargeSuccess(this@PPNobilityPayDialog.payBuilder)

                // 通知 H5 页面重新加载
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_H5_RELOAD_I, "1")

                dismiss()
            }

            // A failed Alipay payment does nothing, so the dialog stays open and another method
            // can be tried.
            override fun onFailed() {

            }
        })
    }

    /**
     * WeChat path: no listener is passed, so completion is handled only in onDataChanged through
     * ISSUE_CLOSE_RECHARGE.
     */
    private fun payWithoutCallback(money: String) {
        // The business params are a JSON string of buy type, level and platform, built exactly as
        // in the Alipay path.
        val params = JSONObject().apply {
            put("no_bility_buy_type", payInfo.nobilityBuyType)
            put("no_bility_level", payInfo.nobilityLevel)
            put("platform", "Android")
        }.toString()

        val payBuilder = PayBuilder()
        payBuilder.setBigDecimal(BigDecimal.valueOf(money.toDouble()))
        payBuilder.setPayBusinessType("MMJY_NOBILITY")
        payBuilder.setPayBusinessParams(params)

        this.payBuilder = payBuilder

        PayManager.getInstance().payByWechat(payBuilder)
    }
}
