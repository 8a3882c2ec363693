/*
 * Binds a phone number, or replaces it when REPLACE_PHONE_NUMBER is set, after a GeeVerifyUtils
 * check. The user picks a dialing prefix from PhonePrefixCodeDialog, which calls back into
 * onSelectCode to update mPrefixCode and the input length limit. The text watcher enables the
 * button only once enough digits are typed. geeVerifySuccess then hands the typed number,
 * mPrefixCode and the verification params to SmsCodeActivity.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.activity_bind_phone.*
import java.io.Serializable

@NBSInstrumented
class BindPhoneActivity : BaseTitleBarActivity(), GeeVerifyUtils.JVerifyListener, PhonePrefixCodeDialog.CallBack {

    /**
     * Replaced with a new dialog on each tap of selectCountry and unhooked in onDismiss.
     */
    var dialog: PhonePrefixCodeDialog? = null
    /**
     * Sent to SmsCodeActivity as the nation code and overwritten by every country selection.
     */
    var mPrefixCode= "+86"
    /**
     * Only takes effect once onSelectCode installs a LengthFilter with it.
     */
    var maxLength:Int = 11

    companion object{
        /**
         * Exposed as a Java static field so callers such as BindSuccessActivity can use it as the
         * boolean extra key.
         */
        @JvmField
        var REPLACE_PHONE_NUMBER = "REPLACE_PHONE_NUMBER"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_phone)
        backBtnId = "A068b002"

        // Replace mode hides country selection, so mPrefixCode keeps its default for the whole
        // session.
        if (intent.getBooleanExtra(REPLACE_PHONE_NUMBER,false)){
            setTitle("更换手机号")
            selectCountry.visibility = View.GONE
            img.setImageResource(R.drawable.icon_replace_phone)
            btnBind.text="获取验证码"
        }


        selectCountry.setOnClickListener {
            dialog = PhonePrefixCodeDialog(this,this)
            dialog?.show()
        }

        //极验认证
        GeeVerifyUtils.getInstance().startVerify(this,this)
        // The click starts verification again before calling verify, and success is delivered
        // asynchronously to geeVerifySuccess.
        btnBind.setOnClickListener {
            GeeVerifyUtils.getInstance().startVerify(this,this)
            GeeVerifyUtils.getInstance().verify(this)
            SensorsAutoTrackUtils.getInstance().trackElementId("A068b001")
        }


        inputPhone.addTextChangedListener(object : BaseTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Seven or more characters enable the button with the opaque red; six or fewer use
                // the same red at partial alpha and block clicks.
                if (inputPhone.length()>6){
                    btnBind.delegate.setBackgroundColor(Color.parseColor("#FFFE0034"))
                    btnBind.setClickable(true)
                }else{
                    btnBind.delegate.setBackgroundColor(Color.parseColor("#66FE0034"))
                    btnBind.setClickable(false)
                }
            }
        })

        backBtnId = "A068b004"


    }

    override fun onSelectCode(country_map: Map<String, Any>?) {
        if (country_map != null) {
            // The prefix is stored before the comparison below, so it changes even when the method
            // returns early.
            mPrefixCode = country_map["prefixcode"].toString()

            if (("+" + mPrefixCode).equals(tvCountryCode.text.toString())) {
                return
            }
            // The old number is cleared because its length and format may not suit the new
            // country.
            inputPhone.setText("")

            var mCodeTextView: TextView?= tvCountryCode
            if (mCodeTextView != null) {
                mCodeTextView!!.text = "+" + mPrefixCode
            }

            tvCountry.setText(country_map["country"].toString())
            val phoneLength = country_map["length"].toString()

            if (!StringUtils.isEmpty(phoneLength)) {
                // A length of "0" becomes a 15-character limit, while "11" gives 11; non-numeric
                // text would make parseInt throw.
                maxLength = if (Integer.parseInt(phoneLength) == 0) 15 else Integer.parseInt(phoneLength)

                inputPhone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared GeeVerifyUtils instance when this screen goes away.
        GeeVerifyUtils.getInstance().release()
    }

    override fun onDismiss() {
        // Detaches this activity so the dismissed dialog holds no callback to it.
        dialog?.setCallBack(null)
    }

    /**
     * The number is read from the input at success time, so any edits made during verification are
     * included.
     */
    override fun geeVerifySuccess(params: MutableMap<String, Any>?) {
        val intent=Intent(this,SmsCodeActivity::class.java)
        intent.putExtra(SmsCodeActivity.Companion.phoneNumberIntent,inputPhone.text.toString())
        intent.putExtra(SmsCodeActivity.Companion.nationCodeIntent,mPrefixCode)
        intent.putExtra(SmsCodeActivity.Companion.type,SmsCodeActivity.Companion.keyVerifyBind)
        intent.putExtra(SmsCodeActivity.Companion.geeInfo,params as Serializable?)
        startActivity(intent)

        // Finishing removes this screen, so going back from SmsCodeActivity does not return here.
        finish()
    }

    override fun userOldVerify() {
        // captcha switched off: on to the SMS code without captcha parameters
        geeVerifySuccess(null)
    }

    override fun geeVerifyState(state: Boolean) {

    }

    override fun geeVerifyFail() {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

}
