/*
 * Lets a user send a red packet to a family. The screen restores the last split rule, currency and
 * tourist permission from per-user preferences and loads the user's lemon and VC balances. It then
 * checks the typed amount and quantity against those balances and posts the packet. Radio clicks
 * save their choice back to preferences, and text watchers clamp input and toggle the send button.
 * The send button runs checkSendPacketPrams before sendRedPacket builds the JSON body. Balances
 * are reloaded on data request, after a pay-success notification and when the network returns, so
 * checks use the latest fetched figures.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.security.common.utils.UIUtils
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.repo.RetrofitRepo
import kotlinx.android.synthetic.main.activity_pp_send_red_pack.*

/**
 * 家族发红包页面
 */
@NBSInstrumented
class PPSendRedPacketActivity : LocalActivity(), OnDataChangeObserver,
    NetConnectStatusManager.OnNetListener {

    private val TAG = "PPSendRedPacketActivity"
    // Read once from the extra that start puts in the intent; a missing extra becomes an empty
    // string.
    private val mFamilyId: String by lazy { intent.getStringExtra("FAMILY_ID") ?: "" }
    private var mPayLiveDialog: PPUnifyPayDialog? = null

    // Lemon balance (coin_count) from the last successful getUserinfo. It stays 0 until the first
    // response, so before then a random-rule lemon packet of 100 or more fails the balance check.
    private var mTotalsAmount: Long = 0
    // VC balance taken from bean_count, with the same loading rule as the lemon balance.
    private var mVCAmount: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_pp_send_red_pack
    }


    override fun initViews() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.send_red_packet)
        // Registered so onDataChanged can reload balances after a recharge.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
        // A choice that was never saved reads as 0, which means random rule, lemon currency and
        // tourists not allowed. The rule decides whether the amount field holds the total or the
        // amount for each packet.
        if (getRedPacketValue(RED_PACKET_RULE) == 0) {
            findViewById<RadioGroup>(R.id.rgRule).check(R.id.cbRandomRule)
            findViewById<TextView>(R.id.tvRedPacketAmount).text = "总金额"
            findViewById<EditText>(R.id.etRedPacketAmount).hint = "填写红包总金额"
        } else {
            findViewById<RadioGroup>(R.id.rgRule).check(R.id.cbAverageRule)
            findViewById<TextView>(R.id.tvRedPacketAmount).text = "单个金额"
            findViewById<EditText>(R.id.etRedPacketAmount).hint = "填写单个金额"
        }
        if (getRedPacketValue(RED_PACKET_TYPE) == 0) { //lemon
            findViewById<RadioGroup>(R.id.rgType).check(R.id.cbLemonPacket)
        } else {
            findViewById<RadioGroup>(R.id.rgType).check(R.id.cbVCPacket)
        }
        if (getRedPacketValue(RED_PACKET_PERMISSION) == 0) {
            findViewById<RadioGroup>(R.id.rgPermission).check(R.id.cbUnAllowTourist)
        } else {
            findViewById<RadioGroup>(R.id.rgPermission).check(R.id.cbAllPacket)
        }
        // Switching rule rewrites the label and hint and clears the amount, because a value typed
        // under the other rule would mean a total instead of a per-packet sum, or the reverse. The
        // choice is also saved.
        cbRandomRule.setOnClickListener {
            if (cbRandomRule.isChecked) {
                findViewById<TextView>(R.id.tvRedPacketAmount).text = "总金额"
                findViewById<EditText>(R.id.etRedPacketAmount).hint = "填写红包总金额"
                etRedPacketAmount.setText("")
                setRedPacketValue(RED_PACKET_RULE, 0)
            }
        }
        cbAverageRule.setOnClickListener {
            if (cbAverageRule.isChecked) {
                findViewById<TextView>(R.id.tvRedPacketAmount).text = "单个金额"
                findViewById<EditText>(R.id.etRedPacketAmount).hint = "填写单个金额"
                etRedPacketAmount.setText("")
                setRedPacketValue(RED_PACKET_RULE, 1)
            }
        }
        // The currency choice is only saved here; the balance check reads the button state when
        // sending.
        cbLemonPacket.setOnClickListener {
            if (cbLemonPacket.isChecked) { //lemon
                setRedPacketValue(RED_PACKET_TYPE, 0)
            }
        }
        cbVCPacket.setOnClickListener {
            if (cbVCPacket.isChecked) {
                setRedPacketValue(RED_PACKET_TYPE, 1)
            }
        }
        cbUnAllowTourist.setOnClickListener {
            if (cbUnAllowTourist.isChecked) {
                setRedPacketValue(RED_PACKET_PERMISSION, 0)
            }
        }
        cbAllPacket.setOnClickListener {
            if (cbAllPacket.isChecked) {
                setRedPacketValue(RED_PACKET_PERMISSION, 1)
            }
        }
    }


    // This network listener is removed again in onDestroy.
    override fun initListener() {
        NetConnectStatusManager.addListener(this)
        imgBack.setOnClickListener { this.finish() }
        // The keyboard is hidden whether or not validation passes inside sendRedPacket.
        btnSendRedPacket.setOnClickListener {
            sendRedPacket()
            UIUtils.hideInputMethod(this@PPSendRedPacketActivity)
        }
        // Passing false hides the dialog's top image; the lemon-shortage path passes true.
        tvRecharge.setOnClickListener { showRechargeDialog(false) }

        etRedPacketQuantity.addTextChangedListener(
            CustomTextWatcher(
                etRedPacketQuantity
            )
        )
        etRedPacketAmount.addTextChangedListener(CustomTextWatcher(etRedPacketAmount))
    }

    override fun doRequestData() {
        super.doRequestData()
        getUserinfo()
    }


    private fun getUserinfo() {
        RetrofitRepo.getPpApiService()
            .getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
            .enqueue(this, object : RequestCallback<PersonInfoResult> {

                // On failure the previous balances stay as they were and no message is shown.
                override fun onRequestFailure(result: PersonInfoResult?) {
                }

                override fun onRequestSuccess(result: PersonInfoResult?) {
                    if (result != null) {
                        if (result.data != null) {
                            // A null coin_count gives 0; both branches of the if yield the same
                            // value.
                            mTotalsAmount =
                                if (result.data?.finance?.coin_count == null) 0L else result.data?.finance?.coin_count ?: 0
                            findViewById<TextView>(R.id.tvMyLemon).text =
                                String.format("我的柠檬 %d", mTotalsAmount)

                            mVCAmount =
                                if (result.data?.finance?.bean_count == null) 0L else result.data?.finance?.bean_count ?: 0
                            findViewById<TextView>(R.id.textVC).text =
                                String.format("我的维C %d", mVCAmount)
                        }
                    }
                }
            })
    }

    //发送红包
    private fun sendRedPacket() {
        // checkSendPacketPrams has already shown the reason for a failure, so this returns
        // silently.
        if (!checkSendPacketPrams()) {
            return
        }
        // Disabled so a second tap cannot send again while the request is pending; both callbacks
        // enable it again.
        btnSendRedPacket.isEnabled = false
        val coins = etRedPacketAmount.text.trim().toString()
        val count = etRedPacketQuantity.text.trim().toString()
        // An empty description is replaced by the hint text, so the hint shown is what gets sent.
        var text = etRedPacketDesc.text?.trim().toString()
        if (text.isEmpty()) {
            text = etRedPacketDesc.hint.toString()
        }
        val allow_tourist = if (cbUnAllowTourist.isChecked) "false" else "true"
        val type = if (cbRandomRule.isChecked) "LUCK" else "AVERAGE"
        val coin_type = if (cbLemonPacket.isChecked) "LEMON" else "VC"
        // The server always receives the total. Under the average rule the field holds the amount
        // per packet, so 5 packets at 200 send "1000". Under the random rule the field is sent as
        // it is.
        val allCoins = if (type == "AVERAGE") {
            (count.toInt() * coins.toInt()).toString()
        } else {
            coins
        }
        val body = PostJsonHelper()
            .put("family_id", mFamilyId)
            .put("coin", allCoins)
            .put("count", count)
            .put("text", text)
            .put("allow_tourist", allow_tourist)
            .put("type", type)
            .put("coin_type", coin_type).create()
        RetrofitRepo.getPpApiService()
            .sendRedPacket(body)
            .enqueue(this, object : RequestCallback<BaseResult> {

                // Shows the server message if there is one, and the button is enabled again so the
                // user can retry.
                override fun onRequestFailure(result: BaseResult?) {
                    btnSendRedPacket.isEnabled = true
                    result?.serverMsg?.let { PromptUtils.showToast(it) }
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    btnSendRedPacket.isEnabled = true
                    PromptUtils.showToastResource(R.string.send_success)
                    finish()
                }
            })
    }


    //检查参数
    private fun checkSendPacketPrams(): Boolean {
        try {
            // An empty or non-numeric amount makes toLong throw, which the catch below turns into
            // a generic failure toast. An amount below 100 is reset to 100 with the cursor after
            // its three digits, and false is returned so the user must press send again.
            val amount: Long = if (etRedPacketAmount.text.trim().toString().toLong() < 100) {
                PromptUtils.showToast(
                    if (cbLemonPacket.isChecked) {
                        "金额最少需填写100柠檬"
                    } else {
                        "金额最少需填写100维C"
                    }
                )
                etRedPacketAmount.setText("100")
                // post runs the selection in a later message, after this text change has been
                // handled.
                etRedPacketAmount.post {
                    etRedPacketAmount.setSelection(3)
                }
                return false
            } else {
                etRedPacketAmount.text.trim().toString().toLong()
            }
            // An empty or non-numeric quantity throws here in the same way.
            val count = etRedPacketQuantity.text.trim().toString().toLong()
            if (cbLemonPacket.isChecked) {
                // Under the random rule the field is the total and is compared directly. Under the
                // average rule it is multiplied by the count: 200 each for 5 packets against 800
                // lemons gives 1000 > 800, so the check fails.
                if (if (cbRandomRule.isChecked) {
                        if (amount > mTotalsAmount) {
                            true
                        } else {
                            false
                        }
                    } else {
                        if (amount * count > mTotalsAmount) {
                            true
                        } else {
                            false
                        }
                    }
                ) {
                    PromptUtils.showToast("柠檬余额不足")
                    // A lemon shortfall also opens the recharge dialog with its top image; a VC
                    // shortfall below only shows a toast.
                    showRechargeDialog(true)
                    return false
                }
            } else {
                if (if (cbRandomRule.isChecked) {
                        if (amount > mVCAmount) {
                            true
                        } else {
                            false
                        }
                    } else {
                        if (amount * count > mVCAmount) {
                            true
                        } else {
                            false
                        }
                    }
                ) {
                    PromptUtils.showToast("维C余额不足")
                    return false
                }
            }

        } catch (e: Exception) {
            PromptUtils.showToastResource(R.string.operate_failure_hint)
            return false
        }
        return true
    }

    //充值
    private fun showRechargeDialog(isShowTop: Boolean) {
        // The dialog is created once and reused. An open dialog is left alone, and on reuse only
        // the visibility of the top image changes.
        if (mPayLiveDialog != null && mPayLiveDialog!!.isShowing) {
            return
        }
        if (mPayLiveDialog == null) {
            mPayLiveDialog = PPUnifyPayDialog(this, isShowTop)
        } else {
            mPayLiveDialog!!.setTopImageVisible(isShowTop)
        }
        mPayLiveDialog?.show()
    }

    // The button is enabled only when both fields have text and the quantity is not exactly "0".
    private fun checkSendBtEnable() {
        btnSendRedPacket.isEnabled =
            !(etRedPacketQuantity.text.toString() == "0" || etRedPacketAmount.text.isEmpty() || etRedPacketQuantity.text.isEmpty() || etRedPacketAmount.text.isEmpty())
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue === IssueKey.ISSUE_PAY_SUCCESS_NOTIFY) { //充值成功后刷新用户财富
            getUserinfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetConnectStatusManager.removeListener(this)
    }

    // Of the three network callbacks only onAvailable acts, reloading balances after a reconnect.
    override fun onCapabilitiesChanged(type: NetConnectStatusManager.NetConnectType) {
    }

    override fun onAvailable() {
        getUserinfo()
    }

    override fun onLost() {
    }


    // One watcher class serves both fields and branches on the id of the field it was built with.
    inner class CustomTextWatcher(var targetEt: EditText) : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun afterTextChanged(p0: Editable?) {
            when (targetEt.id) {
                R.id.etRedPacketQuantity -> {
                    checkSendBtEnable()
                    val count = p0.toString().trim().toLongOrNull()
                    if (count != null) {
                        // A quantity above 100 is replaced with "100" and the cursor is put at its
                        // end. The setText triggers this watcher again with 100, which is within
                        // the limit, so it does not loop.
                        if (count > MAX_RED_PACKER_QUANTITY) {
                            targetEt.setText("100")
                            targetEt.post {
                                targetEt.setSelection(3)
                            }
                        }
                    }
                }
                R.id.etRedPacketAmount -> {
                    checkSendBtEnable()
                    val amount = p0.toString().trim().toLongOrNull()
                    if (amount != null) {
                        // An amount above MAX_LEMON_QUANTITY is clamped to it, with the cursor
                        // after its 9 digits. Text that toLongOrNull rejects, such as digits past
                        // the Long range, is left as typed.
                        if (amount > MAX_LEMON_QUANTITY) {
                            targetEt.setText((MAX_LEMON_QUANTITY).toString())
                            targetEt.post {
                                targetEt.setSelection((MAX_LEMON_QUANTITY).toString().length)
                            }
                        }
                    }
                }
            }
        }
    }

    // The key joins the setting name with the user id, as in "red_packet_rule_" plus the id, so
    // each account keeps its own choices.
    private fun getRedPacketValue(type: String): Int {
        return Preferences.getInt("${type}_${UserUtils.getUserId()}", 0)
    }

    // apply stores the value in memory at once and writes to disk in the background.
    private fun setRedPacketValue(type: String, state: Int) {
        Preferences.edit().putInt("${type}_${UserUtils.getUserId()}", state).apply()
    }

    companion object {
        private const val MIN_LEMON_QUANTITY = 100
        private const val MAX_RED_PACKER_QUANTITY: Int = 100
        private const val MAX_LEMON_QUANTITY: Int = 999999999
        private const val RED_PACKET_RULE = "red_packet_rule" //随机账或者定额
        private const val RED_PACKET_TYPE = "red_packet_type"
        private const val RED_PACKET_PERMISSION = "red_packet_permission"

        /**
         * The familyId passed here becomes the extra that mFamilyId reads.
         */
        fun start(context: Context, familyId: String) {
            val intent = Intent(context, PPSendRedPacketActivity::class.java)
            intent.putExtra("FAMILY_ID", familyId)
            context.startActivity(intent)
        }
    }

}
