/*
 * Shows the phone number received under SmsCodeActivity's phoneNumberIntent key and announces a
 * successful bind through DataChangeNotification. When WHETHER_TO_CHANGE_THE_PHONE_NUMBER is set,
 * it also shows a button that reopens BindPhoneActivity in replace mode.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_bind_success.*

@NBSInstrumented
class BindSuccessActivity : BaseTitleBarActivity() {

    companion object{
        @JvmField
        var WHETHER_TO_CHANGE_THE_PHONE_NUMBER = "WHETHER_TO_CHANGE_THE_PHONE_NUMBER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_success)

        // A missing extra yields null, and that null is passed straight to tvPhone.
        val stringExtra1 = intent.getStringExtra(SmsCodeActivity.Companion.phoneNumberIntent)

        if (intent.getBooleanExtra(WHETHER_TO_CHANGE_THE_PHONE_NUMBER, false)){
            btnBind.visibility=View.VISIBLE
            setTitle("已绑定手机号")
        }
        tvPhone.setText(stringExtra1)

        // This runs on every onCreate, so recreating the activity sends ISSUE_BIND_PHONE_SUCCESS
        // again.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_BIND_PHONE_SUCCESS)
        //更换手机号

        btnBind.setOnClickListener {
            // Opens the bind screen with REPLACE_PHONE_NUMBER set and finishes this one, so back
            // navigation skips it.
            var intent = Intent(this, BindPhoneActivity::class.java)
            intent.putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER,true)
            startActivity(intent)
            finish()

        }


        backBtnId = "A151b001"

        // Back simply closes this screen without any other action.
        setOnBackListener {
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }



}
