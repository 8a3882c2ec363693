/*
 * Shows the phone number from the launching intent; pressing next retargets that same intent,
 * extras included, at SmsCodeActivity and starts it, leaving this screen open beneath.
 */
package com.welnotix.android.activity.user.account

import android.os.Bundle
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.widget.common.RoundView.RoundTextView

class SendTheVerificationCodeActivity : BaseTitleBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_the_verification_code)
        findViewById<TextView>(R.id.tvPhone).setText(intent.getStringExtra(SmsCodeActivity.phoneNumberIntent))
        findViewById<RoundTextView>(R.id.btnNext).setOnClickListener {
            intent.setClass(this, SmsCodeActivity::class.java)
            startActivity(intent)

        }
    }
}
