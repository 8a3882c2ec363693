/*
 * Shows a bottom dialog where the user picks one of four bean session tiers, sees each tier's base
 * stake and their bean balance, and turns automatic tier promotion on or off. The constructor
 * seeds sessionType from the user info and then builds the view. The four check boxes act as one
 * exclusive group whose click handlers rewrite sessionType, and a simulated click preselects the
 * current tier. The confirm button compares the balance with the chosen tier's cost, asks for
 * confirmation if the balance is short, then submits the tier to the server. On success the dialog
 * closes and an account refresh is broadcast, while the auto-promotion switch sends its own
 * request each time it changes.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.helper.HappyBeanDlgHelper
import com.elvedor.android.repo.RetrofitRepo

/**
 * @Description: 开心豆场次类型选择对话框
 */
class HappyBeansCategorySelectDialog(
    context: Context,
    private var userInfo: HappyGameUserInfo? = null,
) : BaseDialog(context, R.layout.pp_happy_beans_category_select_dlg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {
    /**
     * Holds the tier constant that is sent to the server. It starts as the user's current session
     * and is overwritten by whichever tier box was clicked last.
     */
    private var sessionType: String? = null

    init {
        // Must be set before initView runs, because initView derives the preselected tier from it.
        sessionType = userInfo?.matic_session
        initView()
    }

    fun initView() {
        // The pair's first element is the tier label, which the when block below uses to choose
        // the box to preselect.
        val modeLabel = HappyBeanDlgHelper.getModeLabel(sessionType, userInfo?.sessionRisingPourings)

        findViewById<TextView?>(R.id.dizhuCount1)?.text = "底注 ${userInfo?.sessionRisingPourings?.NEW_HAND}豆"
        findViewById<TextView?>(R.id.dizhuCount2)?.text = "底注 ${userInfo?.sessionRisingPourings?.STANDARD}豆"
        findViewById<TextView?>(R.id.dizhuCount3)?.text = "底注 ${userInfo?.sessionRisingPourings?.ADVANCED}豆"
        findViewById<TextView?>(R.id.dizhuCount4)?.text = "底注 ${userInfo?.sessionRisingPourings?.MANITO}豆"
        findViewById<TextView?>(R.id.lemonCoin)?.text = "开心豆余额 ${userInfo?.game_finance?.getFormatBeans() ?: "0"}"

        // Each of the four handlers checks its own box, clears the other three and stores the
        // matching tier constant, so at most one box is checked and sessionType follows the last
        // click.
        findViewById<CheckBox?>(R.id.exchageUnit1)?.setOnClickListener{
            findViewById<CheckBox?>(R.id.exchageUnit1)?.isChecked = true
            findViewById<CheckBox>(R.id.exchageUnit2).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit3).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit4).isChecked = false
            sessionType = "NEW_HAND"

        }
        findViewById<CheckBox?>(R.id.exchageUnit2)?.setOnClickListener{
            findViewById<CheckBox?>(R.id.exchageUnit2)?.isChecked = true
            findViewById<CheckBox>(R.id.exchageUnit1).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit3).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit4).isChecked = false
            sessionType = "STANDARD"
        }
        findViewById<CheckBox?>(R.id.exchageUnit3)?.setOnClickListener{
            findViewById<CheckBox?>(R.id.exchageUnit3)?.isChecked = true
            findViewById<CheckBox>(R.id.exchageUnit2).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit1).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit4).isChecked = false
            sessionType = "ADVANCED"
        }
        findViewById<CheckBox?>(R.id.exchageUnit4)?.setOnClickListener{
            findViewById<CheckBox?>(R.id.exchageUnit4)?.isChecked = true
            findViewById<CheckBox>(R.id.exchageUnit2).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit3).isChecked = false
            findViewById<CheckBox>(R.id.exchageUnit1).isChecked = false
            sessionType = "MANITO"
        }

        // performClick runs the matching handler above, which checks the box and rewrites
        // sessionType to its constant. If the label matches none of the four, no box is checked
        // and sessionType keeps the value taken from userInfo.
        when (modeLabel.first) {
            "大神豆豆场" -> findViewById<CheckBox>(R.id.exchageUnit4).performClick()
            "高级豆豆场" -> findViewById<CheckBox>(R.id.exchageUnit3).performClick()
            "新手豆豆场" -> findViewById<CheckBox>(R.id.exchageUnit1).performClick()
            "标准豆豆场" -> findViewById<CheckBox>(R.id.exchageUnit2).performClick()
        }

        findViewById<TextView?>(R.id.configureBtn)?.setOnClickListener{
            // 余额校验
            val currentLabel = HappyBeanDlgHelper.getModeLabel(sessionType, userInfo?.sessionRisingPourings)
            // A tier with no cost counts as 0, so the check passes and the exchange is submitted
            // directly. For example, a balance of 500 against a cost of 1000 opens the prompt,
            // while 1000 against 1000 submits at once.
            val cost = currentLabel.second ?: 0
            val balance = userInfo?.game_finance?.happy_bean ?: 0L
            if (balance < cost) {
                // 给出提示但仍允许提交，由用户确认
                PPTipDialog.DialogStepBuilder.create()
                    .setContext(ActivityManager.getInstance().topActivity)
                    .createTitleSteps("您的开心豆较少")
                    .createContentSteps("您需要使用柠檬兑换开心豆\n是否仍然选择这一豆豆场？")
                    .setCancelText("取消")
                    .setConfirmText("确认")
                    .setCancelListener { _ ->
                    }.setConfirmListener { _ ->
                        // Only the positive button submits. Cancelling leaves this dialog open
                        // with the current selection.
                        submitExchange()
                    }
                    .withCancelable(false)
                    .build().show()
                // Returning here stops the submit below from firing before the user answers the
                // prompt.
                return@setOnClickListener
            }
            submitExchange()
        }

        // The stored flag is applied before the listener is attached, so setting the initial state
        // does not send a request.
        findViewById<CheckBox?>(R.id.autoExchangeCheck)?.isChecked = userInfo?.session_automatic == true


        findViewById<CheckBox?>(R.id.autoExchangeCheck)?.setOnCheckedChangeListener { _, isChecked ->
            onCheckAutomatic(isChecked)
        }
    }

    /**
     * Sends the new auto-promotion flag to the server and copies it into userInfo only after the
     * request succeeds. On failure it shows the server message, or a default text.
     */
    fun onCheckAutomatic(value: Boolean) {
        RetrofitRepo.getPpApiService()
            .setSessionAutomatic(value)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    if (value) {
                        userInfo?.session_automatic = true
                        PromptUtils.showToast("已选择自动晋升豆豆场")
                    }else{
                        userInfo?.session_automatic = false
                        PromptUtils.showToast("已取消自动晋升功能")
                    }
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    PromptUtils.showToast(baseResult?.serverMsg ?: "切换失败")
                    val autoCheck = findViewById<CheckBox?>(R.id.autoExchangeCheck)
                    autoCheck?.setOnCheckedChangeListener(null)
                    autoCheck?.isChecked = !value
                    autoCheck?.setOnCheckedChangeListener { _, isChecked ->
                        onCheckAutomatic(isChecked)
                    }
                }
            })

    }


    /**
     * Posts the selected tier constant. On success the toast names the tier through getModeLabel,
     * the dialog is dismissed, and observers are told to reload account info. On failure the
     * dialog stays open so the user can retry.
     */
    fun submitExchange() {
        RetrofitRepo.getPpApiService()
            .submitSessionExchange(sessionType)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    PromptUtils.showToast("已切换到${HappyBeanDlgHelper.getModeLabel(sessionType, userInfo?.sessionRisingPourings).first}")
                    dismiss()
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH)
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    PromptUtils.showToast(baseResult?.serverMsg ?: "场次升级失败")
                }
            })
    }

    /**
     * Passes straight through to BaseDialog. dismiss is also reached from a successful
     * submitExchange.
     */
    override fun show() {
        super.show()
    }
    override fun dismiss() {
        super.dismiss()
    }
}
