/*
 * Lets the user set a new password, either by changing it with the old one or by resetting it for
 * an account named in the launching intent, then logs them out and opens the login screen. The
 * intent extras decide the mode: they set whether the old-password field is shown and which
 * request is sent. One text watcher is shared by all three password fields; it copies the typed
 * values into the old and new fields and enables or greys the submit button. The submit click
 * checks the new password's complexity, sends the matching request and hands the result to one
 * callback. Each password row's eye icon carries its EditText and a show flag as view tags, and
 * onClick uses them to toggle masking.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.valmenix.yuanquan.R
import java.util.regex.Pattern

/**
 * 修改密码界面
 * 根据跳转意图不同分别处理展示数据及请求内容
 */
class ChangePasswordActivity : BaseTitleBarActivity(), View.OnClickListener {
    /**
     * Written only by the text watcher, once both new-password fields hold at least 8 characters
     * and match; the submit handler reads them.
     */
    var old:String = ""
    var new:String = ""
    /**
     * True means change with the old password; false means the reset flow, where the old-password
     * row is hidden and the reset request is sent.
     */
    var showOld: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_set_password)
        initData(this.intent)
        initView()
    }

    /**
     * Only re-reads the extras. The listeners from initView stay attached, and the fields keep
     * what was typed.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData(intent!!)
    }

    /**
     * setIntent is called so that later reads of intent, such as the reset request, see these
     * extras. An empty or missing account shows the logged-in user's id instead.
     */
    private fun initData(intent: Intent) {
        setIntent(intent)
        val account:String? = intent.getStringExtra(MEME_ACOUNT)
        showOld = intent.getBooleanExtra(IS_INPUT_OLD_PASSWRD, true)
        findViewById<View>(R.id.oldPassword).visibility = if (showOld) View.VISIBLE else View.GONE
        findViewById<DinNumTextView>(R.id.tvAccount).text = "缘圈号  ${if (TextUtils.isEmpty(account)) UserUtils.getUserId() else account}"
    }

    private fun initView(){
        // Fires on every edit in any of the three fields, so the button state always reflects the
        // latest text.
        val passwordChangeListener = object : BaseTextWatcher(){
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Below 8 characters in either new field the button is greyed.
                if (findViewById<View>(R.id.newAgainPassword).findViewById<EditText>(R.id.etPassword).text.length >= 8
                        && findViewById<View>(R.id.newPassword).findViewById<EditText>(R.id.etPassword).text.length >= 8) {
                    // On a mismatch the button is greyed in both modes.
                    if (!TextUtils.equals(findViewById<View>(R.id.newAgainPassword).findViewById<EditText>(R.id.etPassword).text.toString(),
                                    findViewById<View>(R.id.newPassword).findViewById<EditText>(R.id.etPassword).text.toString())) {
                        this@ChangePasswordActivity.showNext(false)
                        return
                    }
                    // The confirmation field's text is stored; it equals the first field at this
                    // point.
                    new = findViewById<View>(R.id.newAgainPassword).findViewById<EditText>(R.id.etPassword).text.toString()
                    if (showOld) {
                        old = findViewById<View>(R.id.oldPassword).findViewById<EditText>(R.id.etPassword).text.toString()
                        // In change mode the button state is the result of
                        // LoginUtils.validateNewPassword on the old and new values.
                        this@ChangePasswordActivity.showNext(LoginUtils.validateNewPassword(old, new))
                    }else{
                        this@ChangePasswordActivity.showNext(true)
                    }
                } else {
                    this@ChangePasswordActivity.showNext(false)
                }
            }
        }
        val oldPassword = findViewById<View>(R.id.oldPassword)
        oldPassword.findViewById<EditText>(R.id.etPassword).addTextChangedListener(passwordChangeListener)
        // The plain tag holds the row's EditText and the R.string.show key holds the toggle flag;
        // onClick needs both and exits if the plain tag is missing.
        oldPassword.findViewById<ImageView>(R.id.imgShow).tag = oldPassword.findViewById<EditText>(R.id.etPassword)
        oldPassword.findViewById<ImageView>(R.id.imgShow).setTag(R.string.show, false)
        oldPassword.findViewById<ImageView>(R.id.imgShow).setOnClickListener(this@ChangePasswordActivity)

        val newAgainPassword = findViewById<View>(R.id.newAgainPassword)
        newAgainPassword.findViewById<EditText>(R.id.etPassword).addTextChangedListener(passwordChangeListener)
        newAgainPassword.findViewById<EditText>(R.id.etPassword).hint = "请再次输入新密码"
        newAgainPassword.findViewById<ImageView>(R.id.imgShow).tag = newAgainPassword.findViewById<EditText>(R.id.etPassword)
        newAgainPassword.findViewById<ImageView>(R.id.imgShow).setTag(R.string.show, false)
        newAgainPassword.findViewById<ImageView>(R.id.imgShow).setOnClickListener(this@ChangePasswordActivity)

        val newPassword = findViewById<View>(R.id.newPassword)
        newPassword.findViewById<EditText>(R.id.etPassword).addTextChangedListener(passwordChangeListener)
        newPassword.findViewById<ImageView>(R.id.imgShow).tag = newPassword.findViewById<EditText>(R.id.etPassword)
        newPassword.findViewById<EditText>(R.id.etPassword).hint = "请输入新密码"
        newPassword.findViewById<ImageView>(R.id.imgShow).setTag(R.string.show, false)
        newPassword.findViewById<ImageView>(R.id.imgShow).setOnClickListener(this@ChangePasswordActivity)

        findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("A069b002")
            startActivity(Intent(this@ChangePasswordActivity, ForgetPasswordActivity::class.java))
        }

        findViewById<RoundTextView>(R.id.A069b001).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("A069b001")
            // Validation runs on the stored new value, which stays empty until the watcher has
            // accepted matching input, so an early tap just returns false.
            if (!checkInput(new))
                return@setOnClickListener
            PromptUtils.showLoadingDialogResource(this@ChangePasswordActivity, R.string.requesting)
            if (showOld)
                UserSystemAPI.changePassword(UserUtils.getAccessToken(), old, new).setTag(TAG).enqueue(requestCallback)
            else{
                // The reset request takes the account, the update key and the phone number from
                // the current intent's extras, alongside the new password.
                PublicAPI.requestResetPassword(intent.getStringExtra(MEME_ACOUNT), new, intent.getStringExtra(UPDATA_KEY), intent.getStringExtra(SmsCodeActivity.phoneNumberIntent)).setTag(TAG).enqueue(requestCallback)
            }
        }

        backBtnId = "A069b003"
    }

    /**
     * The getter builds a new callback object each time it is read, so every request gets its own
     * instance.
     */
    private val requestCallback: RequestCallback<BaseResult> get() = object : RequestCallback<BaseResult> {
        // The session is cleared locally, and a LOGOUT command goes to the user-system module
        // before the login screen opens and this screen finishes.
        override fun onRequestSuccess(t: BaseResult?) {
            PromptUtils.dismissLoadingDialog()
            PromptUtils.showToast("设置密码成功，请重新登录")
            UserUtils.logout("ChangePasswordActivity")
            CommandCenter.getInstance().sendToModule(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
            this@ChangePasswordActivity.startActivity(Intent(this@ChangePasswordActivity, EntryLoginActivity::class.java))
            this@ChangePasswordActivity.finish()
        }

        // The result code is passed to AppUtils.handleResultCode; a null result throws here.
        override fun onRequestFailure(t: BaseResult?) {
            PromptUtils.dismissLoadingDialog()
            AppUtils.handleResultCode(t!!.code)
        }
    }

    /**
     * Both tags are set only on the three eye icons in initView.
     */
    override fun onClick(view: View?) {
        if (view?.tag == null)
            return
        val mEditText = view.tag as EditText
        val flag = view.getTag(R.string.show)
        if (flag == null)
            throw NullPointerException("null cannot be cast to non-null type kotlin.Boolean")
        val show = flag as Boolean
        val mImageView = view as ImageView
        // The flag starts false, so the first tap applies the password mask and stores true. The
        // second tap shows plain text and stores false, and taps alternate from there.
        if (show) {
            mEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            mImageView.setImageResource(R.drawable.icon_password_show)
        } else {
            mEditText.transformationMethod = PasswordTransformationMethod.getInstance()
            mImageView.setImageResource(R.drawable.icon_password_hide)
        }
        mImageView.setTag(R.string.show, !show)
        // Puts the caret at the end of the text after the transformation is swapped.
        mEditText.setSelection(mEditText.text.length)
    }

    /**
     * All three checks always run, and each failing one shows its own toast, so several messages
     * can appear for one tap. For example, "abcdefg1" passes the digit and length checks but has
     * no uppercase letter, so only flag1 is false and the result is false. An empty password
     * returns false with no toast.
     */
    private fun checkInput(password: String): Boolean {
        var flag = true
        var flag1 = true
        var flag2 = true
        if (!StringUtils.isEmpty(password)) {
            if (!isContainsDigit(password)) {
                PromptUtils.showToast("密码需包含数字")
                flag2 = false
            }
            val chars = password.toCharArray()
            var upperCount = 0
            var lowerCount = 0
            val length = chars.size
            for (index in 0 until length)
                // Only ASCII letters are counted; any other character adds to neither count.
                if (chars[index] >= 'A' && chars[index] <= 'Z')
                    upperCount++
                else if (chars[index] >= 'a' && chars[index] <= 'z')
                    lowerCount++

            if (lowerCount <= 0 || upperCount <= 0) {
                PromptUtils.showToast("密码需同时包含大小写字母")
                flag1 = false
            }

            // Both ends are inclusive, so lengths 8 through 20 pass.
            if (password.length < 8 || password.length > 20) {
                PromptUtils.showToast("密码位数为8-20位")
                flag = false
            }
            return flag && flag1 && flag2
        }
        return false
    }

    private fun isContainsDigit(sequence: String): Boolean {
        // matches() must cover the whole string, so the pattern holds whenever at least one ASCII
        // digit appears anywhere.
        return Pattern.compile(".*[0-9]+.*").matcher(sequence).matches()
    }

    /**
     * Both states use the same red with different alpha; the greyed state also makes the button
     * unclickable, which blocks the submit handler.
     */
    fun showNext(show:Boolean){
        if (show) {
            findViewById<RoundTextView>(R.id.A069b001).delegate.setBackgroundColor(Color.parseColor("#FFFE0034"))
            findViewById<RoundTextView>(R.id.A069b001).isClickable = true
        }else{
            findViewById<RoundTextView>(R.id.A069b001).delegate.setBackgroundColor(Color.parseColor("#66FE0034"))
            findViewById<RoundTextView>(R.id.A069b001).isClickable = false
        }
    }

    /**
     * Extra keys read by initData and by the reset request.
     */
    companion object {
        val MEME_ACOUNT                            = "MEME_ACOUNT"
        val IS_INPUT_OLD_PASSWRD                   = "IS_INPUT_OLD_PASSWRD"
        val UPDATA_KEY                             = "updata_Key"
        // The same keys under the names the callers use.
        val memeAccount get() = MEME_ACOUNT
        val inputOldPasswordFlag get() = IS_INPUT_OLD_PASSWRD
        val updataKey get() = UPDATA_KEY
    }

    /**
     * Tags the enqueued requests.
     */
    private val TAG = "ChangePasswordActivity"
}
