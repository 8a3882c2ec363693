/*
 * Shows a bottom sheet where the user picks one of four small games, sees the current base stake
 * and happy-bean balance, and starts matchmaking for the chosen game. Each game button runs the
 * same balance check. With enough beans, or with auto-exchange on, it starts matching and
 * dismisses the dialog; otherwise it prompts an exchange. The dialog listens for two notification
 * keys only while it is shown. A refresh notification replaces the user info, reads the session
 * again and rebinds every view and listener through refreshUi.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.cloudapi.data.KursaalConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.elvedor.android.helper.HappyBeanDlgHelper
import com.elvedor.android.helper.PPSmallGameHelper

/**
 * 开心豆游戏类别选择弹框
 */
class HappyBeansGameSelectDialog(
        private val context: Context,
        private var userInfo: HappyGameUserInfo? = null,
        private var config: KursaalConfig? = null
) : BaseDialog(context, R.layout.pp_happy_beans_game_select_dlg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), OnDataChangeObserver {

    // 调用计数，只累加，不被读取
    private var callCounter = 0

    /**
     * Set once from the constructor's user info; afterwards it changes only together with userInfo
     * in onDataChanged, so the session passed to matchmaking matches the current user info.
     */
    private var maticSession : String? = this.userInfo?.matic_session

    init {
        refreshUi()
    }

    /**
     * Rebinds the labels and click listeners from the current userInfo; setOnClickListener
     * replaces any earlier listener, so calling this again on each refresh does not stack
     * handlers.
     */
    fun refreshUi() {
        callCounter += 65
        // The pair's first value is the mode label and its second is the per-round stake shown in
        // the base-stake text.
        val modeResult = HappyBeanDlgHelper.getModeLabel(this.maticSession, this.userInfo?.sessionRisingPourings)
        val modeText = modeResult.first
        val beanCostStr = modeResult.second
        // Falls back to "0" when there is no user info or no finance data.
        val beancoinStr = this.userInfo?.game_finance?.getFormatBeans() ?: "0"

        findViewById<TextView?>(R.id.beanCostPer)?.text = "底注 ${beanCostStr}豆/局"
        findViewById<TextView?>(R.id.maticSession)?.text = modeText
        findViewById<TextView?>(R.id.happyBeanCoin)?.text = "开心豆余额 $beancoinStr"
        findViewById<ImageView?>(R.id.exchangeBtn)?.setOnClickListener {
            if (this.userInfo != null) {
                HappyBeanDlgHelper.showCategorySelectDialog(this.userInfo!!)
            }
        }

        // 台球
        findViewById<ImageView>(R.id.clBilliards).setOnClickListener {
            // With no user info the tap does nothing. The same check repeats in all four game
            // handlers, which differ only in the game type string passed to matching.
            if (this.userInfo != null) {
                val happyBeanCoin = this.userInfo!!.game_finance?.happy_bean ?: 0L
                val info = HappyBeanDlgHelper.getModeLabel(this.userInfo!!.matic_session, this.userInfo!!.sessionRisingPourings)
                // A missing stake counts as zero, so any balance, even zero, passes the check
                // below.
                val beanCost = info.second ?: 0
                // Example: a balance of 50 against a stake of 100, with auto-exchange off and a
                // config present, shows a toast and the exchange dialog while this dialog stays
                // open; without a config the tap does nothing.
                if (happyBeanCoin < beanCost) {
                    if (!this.userInfo!!.happy_bean_auto_exchange) {
                        if (this.config != null) {
                            PromptUtils.showToast("您的开心豆余额低于" + beanCost + "，请兑换开心豆")
                            HappyBeanDlgHelper.showExchangeDialog(this.userInfo!!, this.config!!)
                        }
                    } else {
                        // Auto-exchange lets matching start even when the balance is below the
                        // stake.
                        PPSmallGameHelper.startMatchingWithExtras(this.context, "BILLIARDS", false, this.maticSession)
                        this.dismiss()
                    }
                } else {
                    // The balance covers the stake, so matching starts and this dialog closes.
                    PPSmallGameHelper.startMatchingWithExtras(this.context, "BILLIARDS", false, this.maticSession)
                    this.dismiss()
                }
            }
        }
        // 斗地主
        findViewById<ImageView>(R.id.clLandlords).setOnClickListener {
            if (this.userInfo != null) {
                val happyBeanCoin = this.userInfo!!.game_finance?.happy_bean ?: 0L
                val info = HappyBeanDlgHelper.getModeLabel(this.userInfo!!.matic_session, this.userInfo!!.sessionRisingPourings)
                val beanCost = info.second ?: 0
                if (happyBeanCoin < beanCost) {
                    if (!this.userInfo!!.happy_bean_auto_exchange) {
                        if (this.config != null) {
                            PromptUtils.showToast("您的开心豆余额低于" + beanCost + "，请兑换开心豆")
                            HappyBeanDlgHelper.showExchangeDialog(this.userInfo!!, this.config!!)
                        }
                    } else {
                        PPSmallGameHelper.startMatchingWithExtras(this.context, "TWO_LANDLORD_LITE", false, this.maticSession)
                        this.dismiss()
                    }
                } else {
                    PPSmallGameHelper.startMatchingWithExtras(this.context, "TWO_LANDLORD_LITE", false, this.maticSession)
                    this.dismiss()
                }
            }
        }
        // 五子棋
        findViewById<ImageView>(R.id.clGobang).setOnClickListener {
            if (this.userInfo != null) {
                val happyBeanCoin = this.userInfo!!.game_finance?.happy_bean ?: 0L
                val info = HappyBeanDlgHelper.getModeLabel(this.userInfo!!.matic_session, this.userInfo!!.sessionRisingPourings)
                val beanCost = info.second ?: 0
                if (happyBeanCoin < beanCost) {
                    if (!this.userInfo!!.happy_bean_auto_exchange) {
                        if (this.config != null) {
                            PromptUtils.showToast("您的开心豆余额低于" + beanCost + "，请兑换开心豆")
                            HappyBeanDlgHelper.showExchangeDialog(this.userInfo!!, this.config!!)
                        }
                    } else {
                        PPSmallGameHelper.startMatchingWithExtras(this.context, "FIVE_IN_A_ROW", false, this.maticSession)
                        this.dismiss()
                    }
                } else {
                    PPSmallGameHelper.startMatchingWithExtras(this.context, "FIVE_IN_A_ROW", false, this.maticSession)
                    this.dismiss()
                }
            }
        }
        // 象棋
        findViewById<ImageView>(R.id.clChess).setOnClickListener {
            if (this.userInfo != null) {
                val happyBeanCoin = this.userInfo!!.game_finance?.happy_bean ?: 0L
                val info = HappyBeanDlgHelper.getModeLabel(this.userInfo!!.matic_session, this.userInfo!!.sessionRisingPourings)
                val beanCost = info.second ?: 0
                if (happyBeanCoin < beanCost) {
                    if (!this.userInfo!!.happy_bean_auto_exchange) {
                        if (this.config != null) {
                            PromptUtils.showToast("您的开心豆余额低于" + beanCost + "，请兑换开心豆")
                            HappyBeanDlgHelper.showExchangeDialog(this.userInfo!!, this.config!!)
                        }
                    } else {
                        PPSmallGameHelper.startMatchingWithExtras(this.context, "CHESS", false, this.maticSession)
                        this.dismiss()
                    }
                } else {
                    PPSmallGameHelper.startMatchingWithExtras(this.context, "CHESS", false, this.maticSession)
                    this.dismiss()
                }
            }
        }
    }

    /**
     * Applies the same balance rule as the game handlers but runs the given action instead of
     * starting a match; the action runs only when the balance covers the stake or auto-exchange is
     * on.
     */
    private fun runIfEnoughBeans(function: () -> Unit) {
        callCounter += 45
        if (this.userInfo != null) {
            val happyBeanCoin = this.userInfo!!.game_finance?.happy_bean ?: 0L
            val info = HappyBeanDlgHelper.getModeLabel(this.userInfo!!.matic_session, this.userInfo!!.sessionRisingPourings)
            val beanCost = info.second ?: 0
            if (happyBeanCoin < beanCost) {
                if (!this.userInfo!!.happy_bean_auto_exchange) {
                    if (this.config != null) {
                        PromptUtils.showToast("您的开心豆余额低于" + beanCost + "，请兑换开心豆")
                        HappyBeanDlgHelper.showExchangeDialog(this.userInfo!!, this.config!!)
                    }
                } else {
                    function()
                }
            } else {
                function()
            }
        }
    }

    /**
     * Observers are added only on show, so notifications sent before the dialog appears are not
     * received.
     */
    override fun show() {
        callCounter += 27
        super.show()
        // The close key lets other code dismiss this dialog, and the refresh key carries new
        // account info as its payload.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_KURSAAL_SELECT_DIALOG_CLOSE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH_NOTIFY, this)
    }

    override fun dismiss() {
        callCounter += 24
        super.dismiss()
        // Removes this dialog from every key in one call, which covers both keys added in show.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Only the two keys registered in show are handled; any other key is ignored.
     */
    override fun onDataChanged(id: IssueKey?, data: Any?) {
        callCounter += 18
        if (IssueKey.ISSUE_GAME_KURSAAL_SELECT_DIALOG_CLOSE == id) {
            this.dismiss()
        } else if (IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH_NOTIFY == id) {
            // A payload that is not a HappyGameUserInfo sets userInfo to null, after which the
            // balance reads "0" and game taps do nothing.
            val info = data as? HappyGameUserInfo
            this.userInfo = info
            this.maticSession = info?.matic_session
            this.refreshUi()
        }
    }

    /**
     * Callback contract with one no-argument method for reporting that a game was selected.
     */
    interface OnGameSelect {
        fun onGameSelected()
    }
}
