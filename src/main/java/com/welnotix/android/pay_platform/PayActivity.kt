/*
 * Runs a recharge screen with a grid of amounts, a banner, a coupon area and rows for several
 * payment channels. Choosing an amount arrives as an ISSUE_SELECTED_PAY_AMOUNT notification. That
 * notification sets the money and lemon count and asks the server for usable coupons, and the
 * count it returns decides which of three coupon layouts shows. A channel click copies the amount
 * and chosen coupon into one shared PayBuilder and hands it to PayManager; a bank card instead
 * creates an order and launches the UnionPay plugin, whose answer returns through
 * onActivityResult. Every outcome ends in paySuccess or payFail, and all in-flight requests sit in
 * requestList so onPause can cancel them when the screen finishes.
 */
package com.welnotix.android.pay_platform

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.ChooseMoneyAdapter
import com.welnotix.android.cloudapi.PayAPI
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.PayType
import com.welnotix.android.cloudapi.data.PayChooseData
import com.welnotix.android.cloudapi.result.BannerResult
import com.welnotix.android.cloudapi.result.CouponListResult
import com.welnotix.android.cloudapi.result.FirstChargeResult
import com.welnotix.android.cloudapi.result.PayCountResult
import com.welnotix.android.cloudapi.result.QueryCouponCountResult
import com.welnotix.android.cloudapi.result.UnionpayOrderNumberResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.dialog.CouponChooseDialog
import com.welnotix.android.widget.dialog.NotSupportCouPonDialog
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent
import com.unionpay.UPPayAssistEx

import kotlinx.android.synthetic.main.pay_for_default.*

import java.lang.reflect.Method
import java.math.BigDecimal
import java.util.HashMap

/**
 * The activity is its own click listener for every payment row and its own observer for the
 * amount, close-recharge, pay-count and WeChat result issues.
 */
@NBSInstrumented
class PayActivity : BaseActivity(), View.OnClickListener, OnDataChangeObserver {
    
    /**
     * Holds the payment channel the user last clicked; every pay branch sets payType on it, and
     * paySuccess reads it back for caching and reporting.
     */
    lateinit var mChooseMoneyAdapter: ChooseMoneyAdapter
    /**
     * Derived from mSelectedMoney times the current channel's exchange rate and truncated to a
     * whole number; if the rate were 10, an amount of 50.0 would give 500.
     */
    private var mSelectedLemonNum: Long = 0
    
    
    /**
     * Stays 0.0 until the first amount notification, and is reset to 0.0 when that notification's
     * value cannot be parsed.
     */
    private var mSelectedMoney: Double = 0.0

    /**
     * One builder serves every channel; its extentions are set once in bindDataAndView, and each
     * click overwrites its amount and coupon id before paying.
     */
    private lateinit var payBuilder: PayBuilder

    
    private val activityName: String = this.javaClass.simpleName

    lateinit var mCouponChooseDialog: CouponChooseDialog
    /**
     * Null means no coupon is applied; it is cleared whenever a new coupon count arrives and when
     * paying by bank card.
     */
    var mCouponData: CouponListResult.Data? = null
    /**
     * Each request is added before it is enqueued and removes itself in both callbacks, so the
     * list holds only requests still in flight.
     */
    val requestList = mutableListOf<Request<out BaseResult>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pay_for_default)

        // The answer comes back as ISSUE_GET_USER_PAYCOUNT_SUCCESS and sets the adapter's
        // selectedMode in onDataChanged.
        CommandCenter.getInstance().send(Command(CommandID.REQUEST_USER_PAYCOUNT, PayActivity::class.java.simpleName))
        PayManager.getInstance().init(this)
        
        // Observers are registered before bindDataAndView because bindDataAndView ends by firing
        // ISSUE_SELECTED_PAY_AMOUNT, which reaches onDataChanged only if this activity is already
        // listening.
        bindClickListener()
        bindDataNotification()
        bindDataAndView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * These registrations are undone in onPause, and only when the activity is finishing.
     */
    private fun bindDataNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYFAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYCANCEL, this)
    }

    private fun bindDataAndView() {
        initBannerView()
        initCouponDialog()

        // The extentions extra is passed untouched into PayBuilder and later into the UnionPay
        // order request.
        val extentions = intent.getStringExtra("extentions")
        payBuilder = PayBuilder().apply {
            setExtentions(extentions)
        }

        val mData = mutableListOf<PayChooseData>()
        val strings = PayType.WCHATPAY.supportMoney
        // When PayManager has a pay detail, the first preset amount is replaced by its money and
        // the custom-amount cell follows its flag. Without a detail, the custom cell is always
        // added.
        val isShow = if (PayManager.getInstance().getPayDetail() != null) {
            strings[0] = PayManager.getInstance().getPayDetail()?.getMoney()?.toString()
            PayManager.getInstance().getPayDetail()?.isShowCustomMoney() ?: true
        } else {
            true
        }

        // Each preset becomes a type 1 cell, and only the "50" cell starts selected, which matches
        // the 50.0f notification sent at the end.
        for (string in strings) {
            val payChooseData = PayChooseData().apply {
                isSelected = (string == "50")
                price = (string)
                type = (1)
            }
            mData.add(payChooseData)
        }
        if (isShow) {
            // The custom-amount cell is type 2 with a placeholder price of "0".
            val payChooseData = PayChooseData().apply {
                isSelected = (false)
                price = ("0")
                type = (2)
            }
            mData.add(payChooseData)
        }
        val gridLayoutManager = NoScrollStaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        moneyRecyclerView.layoutManager = gridLayoutManager
        // The adapter starts on the channel of the last successful payment, which paySuccess
        // caches, and falls back to WeChat when none is stored.
        val type = Cache.getLastPayBank() ?: PayType.WCHATPAY
        mChooseMoneyAdapter = ChooseMoneyAdapter(this, type)
        moneyRecyclerView.adapter = mChooseMoneyAdapter
        mChooseMoneyAdapter.replaceItems(mData)
        // Simulates choosing 50 so the money, lemon count and coupon count are ready before any
        // tap; the Float is parsed from toString, so 50.0f becomes 50.0.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SELECTED_PAY_AMOUNT, 50.0f)
    }

    private fun initCouponDialog() {
        // Picking a coupon in the dialog stores it and switches the coupon area to show the
        // discount.
        mCouponChooseDialog = CouponChooseDialog(this).apply {
            onSelectedListener = (object : CouponChooseDialog.OnCouponSelectedListener {
                override fun onCouponSelected(couponData: CouponListResult.Data) {
                    mCouponData = couponData
                    showCouponNum()
                }
            })
        }
    }

    /**
     * The price is a Double rendered as text, for example "50.0", and the result decides which
     * coupon layout is shown.
     */
    private fun requestCoupon(price: String) {
        val request = PayAPI.queryUsableCouponCount(price, UserUtils.getAccessToken())
        requestList.add(request)
        request.enqueue(UserUtils.getAccessToken(), object : RequestCallback<QueryCouponCountResult> {
            override fun onRequestSuccess(result: QueryCouponCountResult?) {
                handleSuccess(result as QueryCouponCountResult?)
            }

            override fun onRequestFailure(result: QueryCouponCountResult?) {
                handleFailure(result as QueryCouponCountResult?)
            }

            private fun handleSuccess(result: QueryCouponCountResult?) {
                requestList.remove(request)
                // A null success result leaves the coupon layouts as they were.
                if (result != null) {
                    checkCouponCanShow(result.count)
                }
            }

            private fun handleFailure(result: QueryCouponCountResult?) {
                requestList.remove(request)
                // On failure the area still falls back to the no-coupon layout. A generic toast is
                // shown when there is no result, and the server message only when
                // AppUtils.handleResultCode did not consume the code and the message is non-empty.
                checkCouponCanShow(0)
                if (result == null) {
                    PromptUtils.showToast("操作失败")
                } else if (!AppUtils.handleResultCode(result.code) && !TextUtils.isEmpty(result.message)) {
                    PromptUtils.showToast(result.message)
                }
            }
        })
    }

    /**
     * Any fresh count drops the chosen coupon, because it was picked for the previous amount.
     * Afterwards exactly one of the "none" and "N available" layouts is visible.
     */
    private fun checkCouponCanShow(couponCount: Int) {
        mCouponData = null
        layout_discount_use.visibility = View.GONE
        layout_discount_wu.visibility = View.GONE
        layout_discount_hasone.visibility = View.GONE
        if (couponCount == 0) {
            layout_discount_wu.visibility = View.VISIBLE
        } else {
            tvCouponNumCanUse.text = "${couponCount}个可用"
            layout_discount_hasone.visibility = View.VISIBLE
        }
    }

    /**
     * With no coupon chosen this falls back to the count layout with zero. Otherwise only the
     * discount layout shows, with the coupon's coupon_cny value prefixed by a minus sign.
     */
    private fun showCouponNum() {
        if (mCouponData == null) {
            checkCouponCanShow(0)
        } else {
            layout_discount_use.visibility = View.VISIBLE
            layout_discount_wu.visibility = View.GONE
            layout_discount_hasone.visibility = View.GONE
            tvUseCouponNum.text = "-${mCouponData?.coupon_cny}"
        }
    }


    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)

        super.onResume()
        SensorsUtils.getInstance().reportScreenStart("A063")
        // The reply arrives as REQUEST_USER_INFO_SUCCESS or REQUEST_USER_INFO_FAIL, and both are
        // routed to onUpdateUserInfo.
        CommandCenter.getInstance().send(Command(CommandID.REQUEST_USER_INFO))

        NBSAppInstrumentation.activityResumeEndIns()
    }


    /**
     * Called by name from the command map, so its name must match the strings registered in
     * onLoadCommandMap.
     */
    fun onUpdateUserInfo() {
        val userInfo = Cache.getUserInfo()
        // A missing user, data_2 or finance level shows the failure text instead of a balance.
        if (userInfo == null || userInfo.data_2 == null || userInfo.data_2.finance == null) {
            tvRemain.text = getString(R.string.request_coin_failed)
        } else {
            tvRemain.text = StringUtils.formatNumber(userInfo.data_2.finance.coinCount);
        }
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.ofWithMap(this, commandMap)
                .register(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfo")
                .register(CommandID.REQUEST_USER_INFO_FAIL, "onUpdateUserInfo")
    }

    /**
     * The banner is hidden on a null result, an empty list or a failure. With exactly one item,
     * auto change is turned off and init gets false as its second flag.
     */
    private fun initBannerView() {
        val request = PublicAPI.requestPosterCharge()
        requestList.add(request)
        request.enqueue(object : RequestCallback<BannerResult> {
            override fun onRequestSuccess(result: BannerResult?) {
                handleSuccess(result as BannerResult?)
            }

            override fun onRequestFailure(result: BannerResult?) {
                handleFailure(result as BannerResult?)
            }

            private fun handleSuccess(result: BannerResult?) {
                requestList.remove(request)
                when {
                    result == null -> mSimpleImageBanner.visibility = View.GONE
                    result.dataList.size > 0 -> {
                        mSimpleImageBanner.setButtonId("A063t01l00")
                        mSimpleImageBanner.visibility = View.VISIBLE
                        if (result.dataList.size <= 1) {
                            mSimpleImageBanner.setAutoChange(false)
                            mSimpleImageBanner.init(true, false)
                        } else {
                            mSimpleImageBanner.init(true, true)
                        }
                        mSimpleImageBanner.setAdList(result).start()
                    }
                    else -> mSimpleImageBanner.visibility = View.GONE
                }
            }

            private fun handleFailure(result: BannerResult?) {
                requestList.remove(request)
                mSimpleImageBanner.visibility = View.GONE
            }
        })
    }


    override fun onPause() {
        super.onPause()
        // Cleanup runs here only when finishing; a pause that leaves the activity alive, such as
        // while the UnionPay plugin is open, keeps requests and observers so their results still
        // arrive, and a destroy without finishing cleans up in onDestroy.
        if (isFinishing) {
            releasePayWork()
            DataChangeNotification.getInstance().removeObserver(this)
        }
    }

    private fun releasePayWork() {
        with(requestList) {
            // Each pending request is cancelled and then the list is cleared.
            forEach { it.cancel() }
            clear()
        }
        PayManager.getInstance().release()
    }

    private fun bindClickListener() {
        ivBack.setOnClickListener(this)
        layoutWechat.setOnClickListener(this)
        layoutAliPay.setOnClickListener(this)
        layoutBankCard.setOnClickListener(this)
        layoutPayPal.setOnClickListener(this)
        layoutSimCard.setOnClickListener(this)
        layoutCoupon.setOnClickListener(this)
        rootLayout.setOnClickListener(this)
    }

    /**
     * Views are matched by identity against the synthetic layout references; instrumentation enter
     * and exit calls bracket the whole dispatch.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v);
        when {
            v === ivBack -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("A063b014")
                finish()
            }
            v === layoutWechat -> {
                // Records the coin balance before paying in the companion, so it survives this
                // instance and can be read through getCoinBeforePay.
                CoinBeforePay = PayManager.getCoinCount2()
                SensorsAutoTrackUtils.getInstance().trackElementId("A063b011")
                mChooseMoneyAdapter.payType = PayType.WCHATPAY
                // BigDecimal.valueOf uses the Double's shortest decimal form, so amounts keep the
                // digits that were entered.
                payBuilder.bigDecimal = BigDecimal.valueOf(mSelectedMoney)
                payBuilder.couponId = mCouponData?.id
                // WeChat reports back through notifications: fail or cancel finishes the screen,
                // and ISSUE_CLOSE_RECHARGE runs paySuccess.
                PayManager.getInstance().payByWechat(payBuilder)
            }
            v === layoutAliPay -> {
                CoinBeforePay = PayManager.getCoinCount2()
                SensorsAutoTrackUtils.getInstance().trackElementId("A063b012")
                mChooseMoneyAdapter.payType = PayType.ALIPAY
                payBuilder.bigDecimal = BigDecimal.valueOf(mSelectedMoney)
                payBuilder.couponId = mCouponData?.id
                // Alipay reports back through this listener, which leads to the shared success or
                // failure handling.
                PayManager.getInstance().payByAlipay(payBuilder, object : PayManager.onPayStatusListener {
                    override fun onSuccess() {
                        paySuccess()
                    }

                    override fun onFailed() {
                        payFail()
                    }

                })

            }
            v === layoutBankCard -> {
                CoinBeforePay = PayManager.getCoinCount2()
                // Bank cards go through checkSupportCoupon; continuing clears any chosen coupon,
                // refreshes the coupon area and then creates the UnionPay order.
                checkSupportCoupon(object : OnPaySupportListener {
                    override fun onPaySupported() {
                        SensorsAutoTrackUtils.getInstance().trackElementId("A063b013")
                        mChooseMoneyAdapter.payType = (PayType.BANK)
                        mCouponData = null
                        showCouponNum()
                        payByUnion()
                    }
                })

            }
            v === layoutPayPal -> {
                CoinBeforePay = PayManager.getCoinCount2()
                mChooseMoneyAdapter.payType = (PayType.PAYPAL)
            }
            v === layoutSimCard -> {
                CoinBeforePay = PayManager.getCoinCount2()
                // After the coupon check this branch only records the tracking event.
                checkSupportCoupon(object : OnPaySupportListener {
                override fun onPaySupported() {
                    SensorsAutoTrackUtils.getInstance().trackElementId("A063b009")
                }
            })
            }
            v === layoutCoupon -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("A063b010")
                mCouponChooseDialog.show()
            }
            v === rootLayout -> {
                InputMethodUtils.hideSoftInputForActivity(this)
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * With no coupon chosen the listener runs at once. With one chosen, it runs only if the user
     * picks continue in the dialog, and cancel does nothing.
     */
    private fun checkSupportCoupon(listener: OnPaySupportListener?) {
        if (mCouponData != null) {
            NotSupportCouPonDialog(this).apply {
                onConfrimListener = (object : NotSupportCouPonDialog.OnConfrimListener {
                    override fun onContinue() {
                        listener?.onPaySupported()
                    }

                    override fun onCancel() {

                    }

                })
            }.show()
        } else {
            listener?.onPaySupported()
        }
    }

    private fun payByUnion() {
        // The order is created with the current amount and the builder's extentions, and with null
        // where a coupon could go.
        val request = PayAPI.createUnionpayOrder(UserUtils.getAccessToken(), BigDecimal.valueOf(mSelectedMoney), null, payBuilder.extentions)
        requestList.add(request)
        request.enqueue(UserUtils.getAccessToken(), object : RequestCallback<UnionpayOrderNumberResult> {
            override fun onRequestSuccess(result: UnionpayOrderNumberResult?) {
                handleSuccess(result as UnionpayOrderNumberResult?)
            }

            override fun onRequestFailure(result: UnionpayOrderNumberResult?) {
                handleFailure(result as UnionpayOrderNumberResult?)
            }

            private fun handleSuccess(result: UnionpayOrderNumberResult?) {
                requestList.remove(request)
                // The plugin is launched only while this activity is still resumed; a null result
                // launches nothing.
                PromptUtils.dismissLoadingDialog()
                if (ActivityManager.getInstance().isActivityResumed(this@PayActivity)) {
                    result?.let { startPay(it.orderId) }
                }
            }

            // A failed order shows a toast and opens the failure result screen.
            private fun handleFailure(result: UnionpayOrderNumberResult?) {
                requestList.remove(request)
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToastResource(R.string.request_order_number_fail)
                payFail()
            }
        })
        PromptUtils.showLoadingDialog(this, getString(R.string.requesting_order_number))
    }

    private fun startPay(orderInfo: String) {
        // The plugin's outcome comes back through onActivityResult as the "pay_result" extra.
        UPPayAssistEx.startPay(this, null, null, orderInfo, "00")
    }


    /**
     * The lemon count is attached before PayManager.onChargeSuccess gets the builder. The channel
     * is then cached so the next visit starts on it.
     */
    fun paySuccess() {
        payBuilder.lemonCount = mSelectedLemonNum
        PayManager.getInstance().onChargeSuccess(payBuilder)
        Cache.setLastPayBank(mChooseMoneyAdapter.payType)
        AppUtils.openPayResultActivity(this, true, mSelectedLemonNum)
        // The game-window refresh is posted 500 ms later on the main looper.
        Handler().postDelayed({ DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_REFRESH_GAME_WINDOW) }, 500)
        // Reports the money, lemon count and channel name of the payment.
        SensorsUtils.getInstance().reportRecharge(mSelectedMoney, mSelectedLemonNum, 0L, mChooseMoneyAdapter.payType.typeName())
    }

    fun payFail() {
        // Failures carry a lemon count of zero.
        AppUtils.openPayResultActivity(this, false, 0L)
    }


    override fun onDataChanged(issue: IssueKey, o: Any?) {
        when {
            issue === IssueKey.ISSUE_SELECTED_PAY_AMOUNT -> if (o != null) {
                try {
                    // Any value is read through toString, so a Float works. A non-numeric value
                    // throws NumberFormatException, which zeroes the money and lemon count and
                    // skips the coupon request.
                    mSelectedMoney = java.lang.Double.valueOf(o.toString())
                    // The dialog gets the new amount so it can work with it when it is next shown.
                    mCouponChooseDialog.mPayMoney = (mSelectedMoney)
                    // The product is computed in BigDecimal and then truncated by toLong, using
                    // the channel selected at the moment the amount changes.
                    mSelectedLemonNum = java.lang.Double.valueOf(mSelectedMoney).toBigDecimal()
                            .multiply(mChooseMoneyAdapter.payType.exchangeRate().toString().toBigDecimal()).toLong()
                    requestCoupon(mSelectedMoney.toString())
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    mSelectedMoney = 0.0
                    mSelectedLemonNum = 0
                }
            }
            issue === IssueKey.ISSUE_CLOSE_RECHARGE -> {
                paySuccess()
            }
            issue === IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS -> {
                // A null result or a missing count falls back to mode 1.
                val result = o as PayCountResult?
                mChooseMoneyAdapter.selectedMode = result?.count ?: 1
            }
            // A WeChat failure or cancel closes the recharge screen.
            issue === IssueKey.ISSUE_WECHAT_PAYFAIL || issue === IssueKey.ISSUE_WECHAT_PAYCANCEL -> {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results without data are ignored; requestCode is not checked, so any returning result
        // that carries pay_result is handled here.
        if (data == null) return
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        val msg = data.extras?.getString("pay_result")
        // A missing extra gives null, and the nullable equals returns false for all three words,
        // so nothing happens.
        if (msg.equals("success", ignoreCase = true)) {
            val eventValue = HashMap<String, String>()
            // The success and fail branches send the same Umeng event with the bank-card type and
            // differ only in the status value.
            eventValue.put("充值类型", UmengConfig.PayModeType.BankCard.value)
            eventValue.put("充值状态", "操作成功")
            MobclickAgent.onEvent(this, "充值", eventValue) //参数一：当前上下文Context；参数二:事件ID；
            MobclickAgent.onEvent(this, "充值页面_充值成功")
            paySuccess()
        } else if (msg.equals("fail", ignoreCase = true)) {

            val eventValue = HashMap<String, String>()
            eventValue.put("充值类型", UmengConfig.PayModeType.BankCard.value)
            eventValue.put("充值状态", "操作失败")
            MobclickAgent.onEvent(this, "充值", eventValue) //参数一：当前上下文Context；参数二:事件ID；
            payFail()
        } else if (msg.equals("cancel", ignoreCase = true)) {
            // A cancel opens the failure result screen but sends no analytics event.
            payFail()
        }
    }

    fun getActivityName(): String {
        return activityName
    }


    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePayWork()
        LogUtils.logError("pay", "onDestory")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)

        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Callback used by checkSupportCoupon once a payment may go ahead.
     */
    interface OnPaySupportListener {
        fun onPaySupported()
    }

    companion object {
        private val TAG = "PayActivity"
        private val LOG_TAG = "PayDemo"
        private val SDK_PAY_FLAG = 1
        private val PLUGIN_NOT_INSTALLED = -1
        private val PLUGIN_NEED_UPGRADE = 2
        private var CONFIG_ENVIRONMENT = ""
        private var CONFIG_CLIENT_ID = ""

        private val REQUEST_CODE_PAYMENT = 1
        private val REQUEST_CODE_FUTURE_PAYMENT = 2
        private val REQUEST_CODE_PROFILE_SHARING = 3
        private val REQUEST_CODE_USE_COUPON = 4

        /**
         * Shared by all instances; every payment-row click overwrites it with the current coin
         * count.
         */
        private var CoinBeforePay: Long = 0

        fun getCoinBeforePay(): Long {
            return CoinBeforePay
        }

        fun setCoinBeforePay(coinBeforePay: Long) {
            PayActivity.CoinBeforePay = coinBeforePay
        }

        /**
         * When an access token exists, this fetches first-charge status and stores it in
         * SensorsConfig.firstCharge. A failure leaves the stored flag unchanged.
         */
        fun payStatistics(lemonCount: Long, amount: Float, payType: String) {
            val accessToken = UserUtils.getAccessToken()
            if (!StringUtils.isEmpty(accessToken)) {
                UserSystemAPI.fetchFirstCharge(accessToken).enqueue(UserUtils.getAccessToken(), object : RequestCallback<FirstChargeResult> {
                    override fun onRequestSuccess(result: FirstChargeResult?) {
                        handleSuccess(result as FirstChargeResult?)
                    }

                    override fun onRequestFailure(result: FirstChargeResult?) {
                        handleFailure(result as FirstChargeResult?)
                    }

                    private fun handleSuccess(result: FirstChargeResult?) {
                        try {
                            // A missing result or data counts as not a first charge.
                            val bindPhone = result?.data?.isFirstCharge ?: false
                            SensorsConfig.firstCharge = bindPhone
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    private fun handleFailure(result: FirstChargeResult?) {
                    }
                })
            }
        }
    }
}
