/*
 * Bottom dialog that exchanges coins for happy beans: it lists the kursaal config's exchange
 * options (coins -> beans), shows the user's bean balance, sends the chosen option's bean amount
 * to the server and, on success, closes and asks the kursaal account info to refresh. The
 * auto-exchange switch sends its own request each time it changes.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Exchange
import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.cloudapi.data.KursaalConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.repo.RetrofitRepo

/**
 * userInfo and config may be null. With no user info the balance shows 0. With no config or
 * exchanges the list stays empty.
 */
class HappyBeansExchangeDialog(
    context: Context,
    private val userInfo: HappyGameUserInfo?,
    private val config: KursaalConfig?
) : BaseDialog(context, R.layout.pp_happy_beans_exchange_dlg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {

    init {
        findViewById<TextView>(R.id.lemonCoin)?.text = "开心豆余额 ${userInfo?.game_finance?.getFormatBeans() ?: "0"}"
        val container = findViewById<LinearLayout>(R.id.exchangeList)
        // Adds one tappable row per exchange option, in config order. A null coin or bean amount
        // is shown as 0. If the layout has no list container, no rows are added.
        config?.exchanges?.forEach { exchange ->
            val row = TextView(context)
            row.text = "${exchange.coin ?: 0}蜜豆 兑换 ${exchange.happy_bean ?: 0}开心豆"
            row.setPadding(24, 24, 24, 24)
            row.setOnClickListener { submitExchange(exchange) }
            container?.addView(row)
        }
        // The initial state is set before the listener is attached, so opening the dialog sends no
        // request.
        findViewById<CheckBox>(R.id.autoExchangeCheck)?.isChecked = userInfo?.happy_bean_auto_exchange == true
        // Guards against re-entry. When a failure flips the box back, the listener fires again and
        // would otherwise send a second request for the old state.
        var reverting = false
        findViewById<CheckBox>(R.id.autoExchangeCheck)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (reverting) return@setOnCheckedChangeListener
            RetrofitRepo.getPpApiService().setHappyBeanAutoExchange(isChecked)
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        // Keeps the passed-in user info in step with the server so later readers
                        // of it see the new setting.
                        userInfo?.happy_bean_auto_exchange = isChecked
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        PromptUtils.showToast(result?.serverMsg ?: "切换失败")
                        reverting = true
                        // Example: the user checks the box (true) and the request fails. The box
                        // is set back to false while reverting is true, so the nested callback
                        // returns at once.
                        buttonView.isChecked = !isChecked
                        reverting = false
                    }
                })
        }
        findViewById<TextView>(R.id.closeBtn)?.setOnClickListener { dismiss() }
    }

    private fun submitExchange(exchange: Exchange) {
        // Only the chosen option's bean amount is sent, not its coin price.
        RetrofitRepo.getPpApiService().gameExchangeHappyBean(exchange.happy_bean?.toLong())
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.showToast("兑换成功")
                    // The dialog closes first, then the refresh notice asks any observer of the
                    // kursaal account info to reload it, for example the changed balance.
                    dismiss()
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // On failure the dialog stays open so another option can be tried. The server
                    // message is preferred over the fallback text.
                    PromptUtils.showToast(result?.serverMsg ?: "兑换失败")
                }
            })
    }
}
