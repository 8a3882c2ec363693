/*
 * Shows a full-screen bottom dialog of recharge packages, lets the user pick one in a three-column
 * grid and pay with Alipay or WeChat, then polls the user info until the coin balance changes.
 * show() initialises PayManager and loads the balance and the package list. Each pay button first
 * snapshots the current coin count. Success comes either from the Alipay listener or from the
 * ISSUE_CLOSE_RECHARGE notification, and both paths lead to startRecharge, which refreshes user
 * info and compares balances, retrying once per second on a main-thread handler. dismiss releases
 * the pay manager, the tagged request, the observer and the handler, and runs the recharge
 * callback for chat or live recharges.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.data.PPPayListInfo
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.helper.PayManager
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.PPUnifyPayAdapter
import com.elvedor.android.bean.H5Type
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import java.math.BigDecimal

/**
 * isNotEnough drives the top image, and together with showCloseDialog decides whether the close
 * button shows a low-balance tip before cancelling.
 */
@NBSInstrumented
class PPUnifyPayDialog constructor(
    context: Context,
    private var isNotEnough: Boolean = false,
    private var showCloseDialog: Boolean = true,
) : BaseDialog(context, R.layout.pp_dialog_unify_pay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM), OnDataChangeObserver {

    /**
     * Tags the pay-list request so that RetrofitManager.unregister(tag) in dismiss can drop it.
     */
    private val tag: String = "PPUnifyPayDialog"
    private val adapter = PPUnifyPayAdapter()
    /**
     * Nullable because dismiss sets it to null; later handler?.postDelayed calls then do nothing,
     * so polling stops once the dialog is gone.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * -1 means no snapshot has been taken; checkRechargeResult ignores results until
     * snapshotCoinCount sets a real value.
     */
    private var coinCountBefore = -1L
    private var payBuilder: PayBuilder? = null
    private var payChannel: String? = null
    private var selectPayInfo: PPPayListInfo? = null
    /**
     * Index of the highlighted item, reset to 0 on every list load so it always matches the item
     * flagged select.
     */
    private var selectPosition = 0
    private var userInfoReq: Request<UserInfoResult>? = null
    /**
     * Set only by startRecharge, so the public checkRechargeResult acts only after a payment
     * result has arrived.
     */
    private var isGetResult = false
    /**
     * Keeps the loading dialog from being shown again on every polling retry.
     */
    private var isLoadingShow = false
    private var dialogQueueCount: Int = 0 // 轮询余额到账的次数
    private var rechargeType: String? = null
    /**
     * Run on dismiss and on payment failure or cancel, but only when rechargeType equals one of
     * the two companion constants.
     */
    private var rechargeResultCallback: (() -> Unit)? = null

    companion object {
        const val chatRechargeType = "RECHARGE_TYPE_CHAT"
        const val liveRechargeType = "RECHARGE_TYPE_LIVE"
    }


    init {
        // Back and outside touches cannot close the dialog; it closes only through explicit
        // cancel() or dismiss().
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Removed again in dismiss; onDataChanged turns this issue into startRecharge.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYFAIL, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYCANCEL, this)

        if (isNotEnough) {
            findViewById<ImageView>(R.id.image_top).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.image_top).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.mRVRecharge).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.mRVRecharge).adapter = adapter

        // Moves the single selection. Selecting position 2 while 0 is selected clears
        // list[0].select, sets list[2].select, rebinds both rows with the "SHOW_SELECT" payload,
        // and stores 2 and its item.
        adapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data as ArrayList<PPPayListInfo>
            val item = list[position]
            list[selectPosition].select = false
            item.select = true
            this.adapter.notifyItemChanged(selectPosition, "SHOW_SELECT")
            this.adapter.notifyItemChanged(position, "SHOW_SELECT")
            selectPosition = position
            selectPayInfo = item
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Aftc013t01l+${StringUtils.formatIndex(position)}", item.money)
        }

        findViewById<ImageView>(R.id.mIVWeChat).setOnClickListener {
            // If no package is selected, for example when the list failed to load, the amount
            // falls back to 18 and is passed on as a string.
            val payMoney = (selectPayInfo?.money ?: 18).toString()
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Aftc013b001", payMoney)
            payWithWeChat(payMoney)
        }

        findViewById<ImageView>(R.id.mIVALi).setOnClickListener {
            val payMoney = (selectPayInfo?.money ?: 18).toString()
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Aftc013b002", payMoney)
            payWithAlipay(payMoney)
        }

        // Draws the protocol text underlined and anti-aliased so it looks like a link.
        findViewById<TextView>(R.id.tvChargeProtocol).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.tvChargeProtocol).paint.isAntiAlias = true
        findViewById<TextView>(R.id.tvChargeProtocol).setOnClickListener {
            CommonWebActivity.launch(context, "http://www.app-site.example/mobile/notice/10312", H5Type.TITLE)
        }

        //关闭充值页点击事件
        this.setOnCancelListener {
            // Runs for every cancel(), including the ones made by the close button below.
            SensorsAutoTrackUtils.getInstance().trackElementClick(null, "Aftc013b003")
        }
        findViewById<ImageView?>(R.id.image_close)?.setOnClickListener {
            // With both flags true the tip dialog is opened first and this dialog is then
            // cancelled; otherwise it is simply cancelled.
            if (isNotEnough && showCloseDialog) {
                showLowBalanceTips()
                cancel()
            }else{
                cancel()
            }
        }

        // Acts only under the same condition that updateVipBanner uses to make the banner visible.
        findViewById<ImageView?>(R.id.vipBannerImg)?.setOnClickListener {
            if (UserUtils.getSex() == 1 && UserUtils.getVipType2() == VipType.NONE) {
                val url = PPConstant.VIP_URL
                CommonWebActivity.launch(context, url, H5Type.PP_LOVE_HOUSE)
            }
        }
        updateVipBanner()

    }

    /**
     * Shows the banner only when sex is 1 and the VIP type is NONE. It runs from init and can be
     * called again to re-evaluate that condition.
     */
    fun updateVipBanner() {
        if (UserUtils.getSex() == 1 && UserUtils.getVipType2() == VipType.NONE) {
            findViewById<ImageView?>(R.id.vipBannerImg)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView?>(R.id.vipBannerImg)?.visibility = View.GONE
        }
    }

    /**
     * Fetched on every show(). On failure nothing happens and the balance text keeps its previous
     * content.
     */
    private fun loadBalance() {
        RetrofitRepo.ppApiService.getPickStarInfo(UserUtils.getAccessToken(), UserUtils.getUserId()).enqueue(object : RequestCallback<PersonInfoResult> {
            override fun onRequestFailure(result: PersonInfoResult?) {
            }

            override fun onRequestSuccess(result: PersonInfoResult?) {
                val coinCount = result?.data?.finance?.coin_count
                findViewById<TextView>(R.id.mTVBalance).text = "余额 ${coinCount} 柠檬"
            }
        })
    }

    /**
     * Cleanup runs before super.dismiss. Clearing the handler drops any pending poll. For chat or
     * live recharges the callback fires on every dismiss, whether after success, timeout or a
     * plain close.
     */
    override fun dismiss() {
        PayManager.getInstance().release()
        RetrofitManager.unregister(tag)
        userInfoReq = null
        DataChangeNotification.getInstance().removeObserver(this)
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.dismiss()
        SensorsUtils.getInstance().reportScreenEnd("Aftc013")
        if (rechargeType== chatRechargeType || liveRechargeType== rechargeType){
            rechargeResultCallback?.invoke()
        }
    }

    /**
     * Sorts packages by ascending sort, marks the first as selected and resets selectPosition. An
     * empty list leaves selectPayInfo null, so the pay buttons use the fallback amount. Failures
     * are ignored.
     */
    private fun loadPayList() {
        RetrofitRepo.ppApiService.getClientParams(UserUtils.getAccessToken(), UserUtils.getUserId().toString()).setTag(tag).setClass(PickParamsResult::class.java).enqueue(object : RequestCallback<PickParamsResult> {
            override fun onRequestFailure(result: PickParamsResult?) {
            }

            override fun onRequestSuccess(ppViewInfoResult: PickParamsResult?) {
                if (ppViewInfoResult?.data != null && ppViewInfoResult.data!!.pay_list != null) {
                    val pay_list = ppViewInfoResult.data!!.pay_list!!
                    if (pay_list.size > 1) {
                        pay_list.sortBy { it.sort }
                    }
                    if (pay_list.isNotEmpty()) pay_list[0].select = true
                    selectPayInfo = pay_list.firstOrNull()
                    selectPosition = 0
                    adapter.setList(pay_list)
                }
            }
        })
    }

    /**
     * The snapshot must come before paying so the later balance comparison has a baseline. The
     * amount string is parsed as a double and wrapped in a BigDecimal. Success goes straight to
     * startRecharge; failure only notifies the recharge callback.
     */
    private fun payWithAlipay(PayMoney: String) {
        snapshotCoinCount()
        payChannel = "Zhifubao_App"
        payBuilder = PayBuilder()
        SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b006", "button:支付宝支付")
        payBuilder?.setBigDecimal(BigDecimal.valueOf(PayMoney.toDouble()))
        PayManager.getInstance().payByAlipay(payBuilder, object : PayManager.onPayStatusListener {
            override fun onSuccess() {
                startRecharge()

            }

            override fun onFailed() {
                if (rechargeType== chatRechargeType ||liveRechargeType== rechargeType){
                    rechargeResultCallback?.invoke()
                }
            }
        })
    }

    /**
     * No listener is passed here. This dialog learns of a WeChat success only through the
     * ISSUE_CLOSE_RECHARGE notification handled in onDataChanged.
     */
    private fun payWithWeChat(PayMoney: String) {
        snapshotCoinCount()
        payChannel = "Weixin_App"
        payBuilder = PayBuilder()
        payBuilder?.setBigDecimal(BigDecimal.valueOf(PayMoney.toDouble()))
        SensorsAutoTrackUtils.getInstance().trackClickWithContent("Atc046b005", "button:微信支付")
        PayManager.getInstance().payByWechat(payBuilder)
    }


    /**
     * PayManager is initialised after the window is shown. It is paired with the release in
     * dismiss, so each show/dismiss cycle brackets one init/release.
     */
    override fun show() {
        super.show()
        PayManager.getInstance().init(context)
        loadBalance()
        loadPayList()
        SensorsUtils.getInstance().reportScreenStart("Aftc013")
    }

    /**
     * The failure and cancel branches only forward to the recharge callback for chat or live
     * types; other issues are ignored.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_CLOSE_RECHARGE -> startRecharge()
            IssueKey.ISSUE_WECHAT_PAYFAIL -> if (rechargeType== chatRechargeType || liveRechargeType== rechargeType){
                rechargeResultCallback?.invoke()
            }
            IssueKey.ISSUE_WECHAT_PAYCANCEL -> if (rechargeType== chatRechargeType ||liveRechargeType== rechargeType){
                rechargeResultCallback?.invoke()
            }
            else -> {}
        }
    }


    /**
     * Sets the lemon count to coin × 100. For example, coin 60 gives 6000, and the fallback 18
     * gives 1800. The report is sent only when both the coin and the channel are known.
     */
    private fun startRecharge() {
        isGetResult = true
        refreshUserInfo()
        if (payBuilder == null) payBuilder = PayBuilder()
        payBuilder?.setLemonCount(BigDecimal.valueOf((selectPayInfo?.coin ?: 18).toLong()).multiply(BigDecimal(100)).toLong())
        PayManager.getInstance().onChargeSuccess(payBuilder)
        if (selectPayInfo?.coin != null && !TextUtils.isEmpty(payChannel)) SensorsUtils.getInstance().reportPopupRecharge(LiveCommonData.getRoomId(), selectPayInfo?.coin ?: 18, payChannel)
    }

    /**
     * Each call replaces userInfoReq. On failure the result code is handled (5 when no result is
     * returned) and the dialog is dismissed, which ends the polling. On success the cache is
     * updated before the balance check reads it.
     */
    private fun refreshUserInfo() {
        val req = UserSystemAPI.fetchUserInfo(UserUtils.getAccessToken())
        userInfoReq = req
        req?.requestWithToken(UserUtils.getAccessToken(), object : RequestCallback<UserInfoResult> {
            override fun onRequestFailure(rst: UserInfoResult?) {
                if (userInfoReq !== req) return
                AppUtils.handleResultCode(if (rst != null) rst.getCode() else 5)
                if (isLoadingShow) {
                    PromptUtils.dismissLoadingDialog()
                    isLoadingShow = false
                }
                dismiss()
            }

            override fun onRequestSuccess(rst: UserInfoResult?) {
                if (userInfoReq !== req) return
                Cache.setUserInfo(rst)
                checkRechargeResult()
            }
        })
    }

    /**
     * Reads the balance from the cached user info. If it differs from the snapshot, the user
     * module and the listeners are notified and the dialog closes. Otherwise a loading dialog is
     * shown once and a refresh is queued after 1000 ms, with the counter incremented as soon as
     * the refresh is requested. The checks run with counts 0 through 10; at 10 a delay toast is
     * shown and the dialog closes, so there are about ten retries.
     */
    fun checkRechargeResult() {
        if (!UserUtils.isLoggedIn() || UserUtils.getUserInfoResult() == null) return
        val coinCountAfter = UserUtils.getUserInfoResult().data.finance.coinCount
        if (isGetResult && coinCountBefore != -1L) {
            if (coinCountAfter != coinCountBefore) {
                CommandCenter.getInstance().sendToModule(Command(CommandID.REQUEST_USER_INFO_SUCCESS), ModuleID.USER_SYSTEM)
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_NOTIFY_H5_GAME_RELOAD_URL)
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GET_LEMON_SUCCESS)
                PromptUtils.dismissLoadingDialog()
                isLoadingShow = false
                dismiss()
            } else {
                if (!isLoadingShow) PromptUtils.showLoadingDialog(context, "正在充值中…")
                isLoadingShow = true
                if (dialogQueueCount >= 10) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast("柠檬到账延迟，请稍后查看…")
                    isLoadingShow = false
                    dismiss()
                    return
                }
                handler?.postDelayed({
                    refreshUserInfo()
                    dialogQueueCount++
                }, 1000)
            }
        }
    }

    /**
     * Takes the snapshot only when a user is logged in with cached info; otherwise the value stays
     * as it was, and at -1 the balance check does nothing.
     */
    private fun snapshotCoinCount() {
        if (UserUtils.isLoggedIn() && UserUtils.getUserInfoResult() != null) coinCountBefore = UserUtils.getUserInfoResult().data.finance.coinCount
    }

    /**
     * 设置充值类型及对应的回调
     */
    fun setRechargeType(type: String?,unit: (() -> Unit)? = null) {
        // Any other type string stores the callback, but it is never invoked.
        rechargeType = type
        rechargeResultCallback = unit
    }

    /**
     * The positive button opens the pay page through PPUIManager. The negative button shows a
     * toast when UserUtils.isNeedRefresh() is true and otherwise opens the welfare page.
     */
    private fun showLowBalanceTips() {
        PPTipDialog.DialogStepBuilder.create()
            .setContext(context).createTitleSteps("温馨提示").createContentSteps("金币余额不足，马上充值别错过缘分~").setConfirmText("立即充值").setConfirmListener {
                PPUIManager.openPay(context)
            }.setCancelText("免费赚柠檬").setCancelListener { _ ->
                if (UserUtils.isNeedRefresh()){
                    PromptUtils.showToast("福利中心暂未开放")
                }else{
                    CommonWebActivity.launch(context,PPConstant.WELFARE_URL)
                }
            }.build().show()
    }

    /**
     * Updates both flags read by the close button as well as the image visibility, so later close
     * clicks follow the new values.
     */
    fun setTopImageVisible(visible: Boolean, need:Boolean = true) {
        showCloseDialog=need
        isNotEnough = visible
        if (visible) {
            findViewById<ImageView>(R.id.image_top)?.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.image_top)?.visibility = View.GONE
        }
    }


}
