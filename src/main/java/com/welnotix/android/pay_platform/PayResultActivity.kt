/*
 * The recharge result screen that AppUtils.openPayResultActivity opens after the recharge screen
 * closes: shows whether the order was paid (extra pay_status) and the lemons it added (extra
 * recharge_coin_num, 0 for an unpaid order); its button closes it.
 */
package com.welnotix.android.pay_platform

import android.os.Bundle
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.BaseActivity

class PayResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)

        val paid = intent.getBooleanExtra("pay_status", false)
        val addCoin = intent.getLongExtra("recharge_coin_num", 0L)
        findViewById<TextView>(R.id.tv_pay_status).text = if (paid) "充值成功" else "充值失败"
        findViewById<TextView>(R.id.tv_recharge_coin).text = getString(R.string.god_of_wealth2, addCoin.toString())
        findViewById<TextView>(R.id.btn_pay_result_done).setOnClickListener { finish() }
    }
}
