/*
 * Screen that takes a four-character youth-mode passcode and acts on it according to an action
 * code. A hidden EditText receives the typing; its watcher shows the length as asterisks in four
 * round text views and calls doAction once four characters are in. doAction either runs a two-pass
 * set-password check or compares the entry with the password in the cached user info. For the two
 * delay actions, errorInputPass stays true until a correct entry, and exit, called from back and
 * destroy, records an exit time stamp and posts a recheck notification while it is still true.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.storage.environment.SecretFileUtil
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.RoundView.RoundTextView
import java.lang.reflect.Method

class YoungthSetupActivity : BaseActivity() {
    val TAG: String = "YoungthSetupActivity"

    fun onLogout() {
        finish()
    }

    companion object {

        var CODE_ACTION_SET_PASSWORD_1: Int = 0;//设置密码整个流程开始before，先输入一次密码
        var CODE_ACTION_SET_PASSWORD_2: Int = 1;//设置密码整个流程开始后续，再输入一次密码
        var CODE_ACTION_OPEN_YOUNGTH: Int = 2;//开启青少年模式
        var CODE_ACTION_CLOSE_YOUNGTH: Int = 3;//关闭青少年模式
        var CODE_ACTION_DELAY_YOUNGTH: Int = 4;//暂停青少年模式，每40分钟仍然需要校验
        var CODE_ACTION_DELAY_YOUNGTH_PERIED: Int = 5;  //已过校验期，暂停青少年模式 每40分钟仍然需要校验

        /**
         * The action goes into the "action" extra, which onCreate reads back with a default of 0,
         * so a missing extra means CODE_ACTION_SET_PASSWORD_1.
         */
        fun launch(curreActivity: Activity, action: Int) {
            val intent = Intent(curreActivity, YoungthSetupActivity::class.java)
            intent.putExtra("action", action)
            curreActivity.startActivity(intent)
        }
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(map: MutableMap<CommandID, Method>?) {
        // onLogout is looked up by name, so renaming it makes this registration throw
        // NoSuchMethodException; once registered, a LOGOUT command finishes this screen.
        CommandMapBuilder.ofWithMap(this, map).register(CommandID.LOGOUT, "onLogout")
    }

    var action: Int = 0;
    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        val intent = intent
        action = intent.getIntExtra("action", 0);

        setContentView(R.layout.activity_youngth_setup)


        // The order of these views is the order of the digit boxes; the watcher fills them by
        // index 0 to 3.
        textList = arrayOf<RoundTextView>(
            findViewById(R.id.edit_1),
            findViewById(R.id.edit_2),
            findViewById(R.id.edit_3),
            findViewById(R.id.edit_4)
        )
        setEditTextWatcher()
        openInput()

        // Forgetting the passcode logs the user out, opens the login screen and sends LOGOUT to
        // the user system module, which in turn finishes this screen through onLogout.
        findViewById<TextView>(R.id.tvForget).setOnClickListener {
            clearYoungthModePass()
            startActivity(Intent(this@YoungthSetupActivity, EntryLoginActivity::class.java))
            UserUtils.logout("YoungthSetupActivity")
            CommandCenter.getInstance()
                .sendToModule(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
        }


        // A user without a youth password is always sent through setup, whatever action was passed
        // in, and the step message is shown.
        if (!UserUtils.getUserInfoResult().data_2.hasSetYouthPassWord()) {
            action = CODE_ACTION_SET_PASSWORD_1
            findViewById<TextView>(R.id.tvStepName).text = "设置密码"
            findViewById<TextView>(R.id.tvStepMsg).visibility = View.VISIBLE;
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            this.onBackPressed()
        }

        // The forget link is hidden during first setup; errorPassWord shows it again after a wrong
        // entry.
        if (action == CODE_ACTION_SET_PASSWORD_1) {
            findViewById<TextView>(R.id.tvForget).visibility = View.GONE
        }

        // Delay actions start as failed, so leaving before a correct entry makes exit record the
        // time and request a recheck.
        if (action == CODE_ACTION_DELAY_YOUNGTH ||
            action == CODE_ACTION_DELAY_YOUNGTH_PERIED
        ) {
            errorInputPass = true
        }
        SensorsUtils.getInstance().reportScreenStart("A168")
    }

    /**
     * Back first runs exit, then goes to the youth mode entry screen if the cached user info says
     * youth mode is on, otherwise to the main screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        exit()
        val isOpenYounth = UserUtils.getUserInfoResult().getData_2()?.isOpenYounth
        if (isOpenYounth == true) {
            YoungthModeEntryActivity.launch(this@YoungthSetupActivity)
        } else {
            val intent = Intent(this@YoungthSetupActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * 未通过校验时记录退出时间，并通知重新校验。
     */
    fun exit() {
        if (!errorInputPass) {
            return;
        }
        // Each delay action stores its own exit time key, so the two delay cases can be told apart
        // when the recheck is handled.
        if (action == CODE_ACTION_DELAY_YOUNGTH) {
            SecretFileUtil.getInstance().putLong(
                "YOUNGTH_MODE_EXIT_TIME_STAMP",
                System.currentTimeMillis()
            );
        }
        if (action == CODE_ACTION_DELAY_YOUNGTH_PERIED) {
            SecretFileUtil.getInstance().putLong(
                "YOUNGTH_MODE_EXIT_TIME_STAMP_PERID",
                System.currentTimeMillis()
            );
        }
        DataChangeNotification.getInstance()
            .notifyChanged(IssueKey.ISSUE_YOUITH_MODE_RECHECK)
        // Clearing the flag makes the later call from onDestroy return early, so back followed by
        // destroy posts the recheck only once.
        errorInputPass = false
    }

    fun clearYoungthModePass() {
        val access_token = UserUtils.getAccessToken();
    }

    fun setYoungthMode(isopen: Boolean) {
        val access_token = UserUtils.getAccessToken();
    }


    /**
     * inputContent is the current field text, inputContentPre the first entry during setup, and
     * inputTimes counts completed four-character entries.
     */
    private var inputContent: String? = null;
    private var inputContentPre: String? = null;
    private var inputTimes = 0;
    var errorInputPass: Boolean = false;
    fun setEditTextWatcher() {
        val editText = findViewById<EditText>(R.id.psEditText)
        if (editText != null) {
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    inputContent = findViewById<EditText>(R.id.psEditText)?.text.toString()
                    // All four boxes are blanked and then the first length are starred, e.g. "12"
                    // stars boxes 0 and 1 and leaves 2 and 3 empty.
                    for (i in 0 until 4) {
                        textList?.get(i)?.text = ""
                    }
                    var length = inputContent!!.length;
                    for (i in 0 until length) {
                        textList?.get(i)?.text = "*"
                    }
                    if (inputContent?.length == 4) {
                        // On the first full entry the text is saved and the step switches to
                        // confirm; clearing the field fires this watcher again with empty text,
                        // which does not reach doAction.
                        if (action == CODE_ACTION_SET_PASSWORD_1) {
                            inputContentPre = findViewById<EditText>(R.id.psEditText)?.text.toString()
                            action = CODE_ACTION_SET_PASSWORD_2
                            findViewById<TextView>(R.id.tvStepName).text = "确认密码"

                            for (i in 0 until 4) {
                                textList?.get(i)?.text = ""
                            }
                            findViewById<EditText>(R.id.psEditText).text.clear()

                        }
                        // During setup the first entry brings inputTimes to 1, so doAction returns
                        // early; only the second full entry, at 2, is compared.
                        inputTimes++
                        doAction()
                    }
                }

            })

        }
    }

    fun doAction() {
        if (action == CODE_ACTION_SET_PASSWORD_2) {
            if (inputTimes != 2) {
                return;
            }
            // The comparison runs only while the step label holds the confirm text that the
            // watcher set on the first pass.
            if (findViewById<TextView>(R.id.tvStepName).text == "确认密码") {
                if (inputContentPre!!.length > 0 &&
                    inputContentPre == inputContent
                ) {
                    setPassWord()
                } else {
                    findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvError).text = "两次输入内容不一致"
                    // After a mismatch the saved first entry is kept and inputTimes goes back to
                    // 1, so the next four characters count as the second entry again.
                    inputTimes = 1
                    for (i in 0 until 4) {
                        textList?.get(i)?.text = ""
                    }
                    findViewById<EditText>(R.id.psEditText).text.clear()
                }
            }
        } else if (action == CODE_ACTION_OPEN_YOUNGTH) {
            // Open and close both check the entry against the password held in the cached user
            // info; a wrong entry stops here after errorPassWord resets the input.
            if (inputContent!! != UserUtils.getUserInfoResult().data_2.getYouth().password) {
                errorPassWord()
                return;
            }
            setYoungthMode(true)
        } else if (action == CODE_ACTION_CLOSE_YOUNGTH) {

            if (inputContent!! != UserUtils.getUserInfoResult().data_2.getYouth().password) {
                errorPassWord()
                return;
            }
            setYoungthMode(false)
        } else if (action == CODE_ACTION_DELAY_YOUNGTH ||
            action == CODE_ACTION_DELAY_YOUNGTH_PERIED
        ) {
            if (inputContent!! != UserUtils.getUserInfoResult().data_2.getYouth().password) {
                errorPassWord()
                return;
            }
            // The flag is cleared first so that exit, run again from onDestroy, records nothing;
            // both exit stamps are zeroed and the delay start time is stored before finishing.
            errorInputPass = false
            SecretFileUtil.getInstance()
                .putLong("YOUNGTH_MODE_EXIT_TIME_STAMP", 0)
            SecretFileUtil.getInstance()
                .putLong("YOUNGTH_MODE_EXIT_TIME_STAMP_PERID", 0)
            DataChangeNotification.getInstance()
                .notifyChanged(IssueKey.ISSUE_YOUITH_MODE_40_DELAY)
            SecretFileUtil.getInstance().putLong(
                "YOUNGTH_MODE_40_DELAY_TIME_STAMP",
                System.currentTimeMillis()
            )
            finish()
        }
    }

    /**
     * Shows the error, reveals the forget link and empties the boxes and field; the clear fires
     * the watcher with empty text, which only blanks the boxes.
     */
    fun errorPassWord() {
        findViewById<TextView>(R.id.tvError).text = "密码错误"
        findViewById<TextView>(R.id.tvError).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvForget).visibility = View.VISIBLE
        for (i in 0 until 4) {
            textList?.get(i)?.text = ""
        }
        findViewById<EditText>(R.id.psEditText).text.clear()
    }

    fun setPassWord() {
        val access_token = UserUtils.getAccessToken();
    }

    /**
     * Hides the soft keyboard for whichever view currently has focus, when the input method
     * utility reports it enabled.
     */
    fun closeInput() {
        if (InputMethodUtils.isEnabled()) {
            InputMethodUtils.hideSoftInput(currentFocus);
        }
    }

    /**
     * exit runs here too, so finishing without back still records a failed delay check; requests
     * tagged with TAG are cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        exit()
        closeInput()
        RetrofitManager.cancelWithTag(TAG)
    }

    var textList: Array<RoundTextView>? = null


    /**
     * The cursor is hidden, since only the boxes show input; the focus and keyboard request is
     * posted on the view and runs after 300 ms.
     */
    private fun openInput() {
        val psEditText = findViewById<EditText>(R.id.psEditText)
        psEditText?.setCursorVisible(false)
        psEditText?.postDelayed({
            val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            findViewById<EditText>(R.id.psEditText)?.requestFocus()
            inputManager.showSoftInput(findViewById(R.id.psEditText), 1)
        }, 300)
    }
}
