/*
 * Shows a recharge screen with a list of payment packages, the user's coin balance and free-use
 * counts, VIP panels, a limited-time gift bag banner, and links to help, billing details and
 * agreement pages. initViews wires the clicks and makes the gift bag query once, while onResume
 * reloads the package list and user info every time the screen comes back to the front. Tapping a
 * package stores it in selectItem and opens a payment dialog. When a pay-success notification
 * reaches the registered observer, both queries run again, and the stored package's amount decides
 * whether a follow-up web page opens. onDestroy removes the observer and unregisters TAG from
 * RetrofitManager.
 */
package com.elvedor.android.activity

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftStatusResult
import com.welnotix.android.cloudapi.data.PPPayListInfo
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.KeFuUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.adapter.PPPayAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.Sex
import com.elvedor.android.dialog.PPPayDialog
import com.elvedor.android.helper.LimitTimeGiftBagHelper
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.widget.PPLimitTimeGiftTimeView
import com.elvedor.android.widget.roundview.RoundTextView

import java.text.DecimalFormat

/**
 * Implements OnDataChangeObserver so the pay-success notification registered in initViews reaches
 * onDataChanged, and removeObserver in onDestroy ties that registration to the activity's
 * lifetime.
 */
@NBSInstrumented
class PPPayActivity : LocalActivity(), OnDataChangeObserver  {
    /**
     * Key passed to RetrofitManager.unregister in onDestroy.
     */
    private val TAG = "PPPayActivity"

    /**
     * One adapter instance for the whole lifetime; getClientParams replaces its list on each
     * resume, and the item click reads entries back from adapter.data.
     */
    private val mAdapter = PPPayAdapter()

    /**
     * Last package tapped, kept after the dialog closes so onDataChanged can read its money once
     * payment succeeds; while null, no follow-up page opens.
     */
    private var selectItem: PPPayListInfo? = null
    //第一次点击开始帮助中心的时候查询权限
    private var isFirstStartHelp :Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.pp_activity_pay
    }

    override fun initViews() {
        // Registered before any package can be tapped, so a payment finished in the dialog is
        // always heard.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)

        //后退按钮
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Page-view analytics event recorded just before the screen closes.
            SensorsAutoTrackUtils.getInstance().trackPageView(
                null,
                "Af012b001"
            )
            finish()
        }

        //init RecyclerView
        onInitAdapter()


        // Assigning flags replaces every existing paint flag with only the underline bit, which is
        // why anti-aliasing is switched back on right after.
        findViewById<TextView>(R.id.text_enter_kefu).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.text_enter_kefu).paint.isAntiAlias = true
        // Type 5 selects the newer chat id in startHelp and also serves as the permission request
        // code on the first call.
        findViewById<TextView>(R.id.text_enter_kefu).setOnClickListener {
            //联系客服，看是否能进去
            startHelp(5)
        }


        findViewById<TextView>(R.id.text_phone).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.text_phone).paint.isAntiAlias = true
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // confirms the call.
        findViewById<TextView>(R.id.text_phone).setOnClickListener {
            //拨打客服电话
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")))
        }


        findViewById<TextView>(R.id.text_recharge_agreement).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.text_recharge_agreement).paint.isAntiAlias = true
        findViewById<TextView>(R.id.text_recharge_agreement).setOnClickListener {
            //充值协议
            CommonWebActivity.launch(
                this,
                "http://www.app.example/mobile/notice/10312",
                H5Type.TITLE
            )
        }

        //限时礼包
        getLimitTimeGiftBagInfo()
    }
    private fun onInitAdapter() {
        findViewById<RecyclerView>(R.id.mRVRecharge).layoutManager = LinearLayoutManager(this)

        // Registers the icon so its taps go to the child click listener instead of opening the
        // payment dialog.
        mAdapter.addChildClickViewIds(R.id.mIVIcon)

        findViewById<RecyclerView>(R.id.mRVRecharge).adapter = mAdapter

        // Position indexes the list last set from pay_list, so the cast holds as long as only
        // PPPayListInfo entries are added.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val info = adapter.data[position] as PPPayListInfo
            selectItem = info

            // Event id is suffixed with the formatted position, and the package's money is
            // attached as the value.
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(
                null,
                "Af012t01l+" + StringUtils.formatIndex(position),
                info.money
            )

            // The dialog cannot be dismissed by touching outside it, so only its own controls
            // close it.
            PPPayDialog(this, info).apply {
                setCanceledOnTouchOutside(false)
            }.show()
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.mIVIcon) {
                CommonWebActivity.launch(this, PPConstant.RECHARGE_INFO_URL)
            }
        }
        //明细
        findViewById<TextView>(R.id.text_bill_detail).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af012b002")

            // The type query parameter is appended to FLOW_URL as plain text, so FLOW_URL must not
            // already contain a query string.
            CommonWebActivity.launch(
                this,
                PPConstant.FLOW_URL + "?type=lemon"
            )
        }

        //开通vip
        findViewById<RoundTextView>(R.id.text_vip_feature).setOnClickListener {
            // Both VIP buttons open VIP_URL with the same H5Type, so whichever VIP panel
            // setVipView shows leads to the same page.
            val ad = PPConstant.VIP_URL
            CommonWebActivity.launch(this, ad,H5Type.PP_LOVE_HOUSE)
        }
        findViewById<RoundTextView>(R.id.text_vip_open).setOnClickListener {
            val ad = PPConstant.VIP_URL
            CommonWebActivity.launch(this, ad,H5Type.PP_LOVE_HOUSE)
        }
    }




    /**
     * Reloading here refreshes the package list and balance after the user returns from web pages
     * or other screens, and reportScreenStart pairs with reportScreenEnd in onPause.
     */
    override fun onResume() {
        super.onResume()
        SensorsUtils.getInstance().reportScreenStart("Af012")
        getClientParams()
        getCommonUserInfo()
    }

    override fun onPause() {
        super.onPause()
        SensorsUtils.getInstance().reportScreenEnd("Af012")
    }

    override fun onDestroy() {
        super.onDestroy()

        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }


    /**
     * 获取充值列表
     */
    private fun getClientParams() {
        // The list is replaced only when result, data and pay_list are all non-null; a null
        // anywhere, or a failure, leaves the previous list in place.
        RetrofitRepo
                .getPpApiService()
                .getClientParams(UserUtils.getAccessToken(), "${UserUtils.getUserId()}")
                .enqueue(this, object : RequestCallback<PickParamsResult> {
                    override fun onRequestSuccess(result: PickParamsResult?) {
                        result?.let {
                            it.data?.let {
                                it.pay_list?.let {
                                    mAdapter.setList(it)
                                }

                            }
                        }

                    }

                    override fun onRequestFailure(result: PickParamsResult?) {
                    }
                })
    }

    /**
     * 获取充值余额
     */
    private fun getCommonUserInfo() {
        RetrofitRepo
                .getPpApiService()
                .getPickStarInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
                .enqueue(this, object : RequestCallback<PersonInfoResult> {
                    override fun onRequestSuccess(result: PersonInfoResult?) {
                        result?.let {
                            it.data?.let {
                                // coin_count is null when finance is missing, and formatBalance
                                // then shows empty text instead of a number.
                                val coins = it.finance?.coin_count
                                val free_pick_times = it.free_pick_times   //免费匹配次数
                                val free_im_times = it.free_im_times   //免费发消息次数


                                findViewById<TextView>(R.id.mTVBalanceData).text =
                                    formatBalance(coins)
                                findViewById<TextView>(R.id.tv_free_pick_times).text =
                                    free_pick_times.toString()
                                findViewById<TextView>(R.id.tv_free_im_times).text =
                                    free_im_times.toString()


                                // VIP panels are updated on every successful info load, so a
                                // change in VIP status shows up the next time the screen resumes.
                                setVipView(it)

                            }
                        }


                    }

                    // Failure is ignored, so the balance and counts keep their last shown values.
                    override fun onRequestFailure(result: PersonInfoResult?) {

                    }
                })

    }

    /**
     * 根据是否是vip会员，展示会员标识和相应的UI
     */
    private fun setVipView(it: PersonInfoData) {
        // Female users keep the layout's default panel state, because neither panel is toggled and
        // the margin is left unchanged.
        if (UserUtils.isFemale()) {
            return
        }

        // The cast requires ll_recharge_bill_detail's parent to be a FrameLayout; any other parent
        // throws ClassCastException.
        val layoutParams: FrameLayout.LayoutParams;
        if (it.vip) {
            layoutParams =
                findViewById<ConstraintLayout>(R.id.ll_recharge_bill_detail).layoutParams as FrameLayout.LayoutParams
            // VIP members get a 33-unit bottom margin and non-members 66. Reassigning layoutParams
            // afterwards makes the view lay out again with the new margin.
            layoutParams.bottomMargin = DisplayUtils.toAutoSizePixels(33)
            findViewById<ConstraintLayout>(R.id.ll_recharge_bill_detail).layoutParams =
                layoutParams
            findViewById<LinearLayout>(R.id.ll_vip).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_vip_not).visibility = View.GONE
        } else {
            layoutParams =
                findViewById<ConstraintLayout>(R.id.ll_recharge_bill_detail).layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin = DisplayUtils.toAutoSizePixels(66)
            findViewById<ConstraintLayout>(R.id.ll_recharge_bill_detail).layoutParams =
                layoutParams
            findViewById<ConstraintLayout>(R.id.cl_vip_not).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_vip).visibility = View.GONE
        }
    }

    /**
     * Groups digits with the locale's separator, for example 1234567 becomes "1,234,567" and 0
     * becomes "0"; a null value gives an empty string.
     */
    private fun formatBalance(coins: Long?): String {
        if (coins == null) {
            return ""
        }
        val decimalFormat = DecimalFormat(",###")
        return decimalFormat.format(coins)
    }

    private fun startHelp(type: Int) {
        // Logged-out users only see a toast, and isFirstStartHelp stays true until a logged-in
        // tap.
        if (UserUtils.isLoggedIn()) {
            if (isFirstStartHelp){
                isFirstStartHelp = false
                // The first logged-in tap only requests storage permissions and sets
                // isFirstStartHelp to false, so the chat opens on the next tap.
                PermissionUtils.requestPermissions(this, PermissionUtils.STORAGE_PERMISSIONS,
                    type)
            }else {
                // Type 5 opens the 2021 customer-service chat; any other type opens the 2018 one.
                KeFuUtil.startGroupConversation(
                    this,
                    if (type == 5) KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2021 else KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2018
                )
            }
        } else {
            PromptUtils.showToast("请先登录...")
        }
    }
    /**
     * After a successful payment, the list and balance are reloaded. The stored package's money is
     * converted with toInt: 50 opens PAY_BACK_URL, 99 opens RECHARGE_INFO_URL, and any other
     * amount or a null money opens nothing.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        if (key == IssueKey.ISSUE_PAY_SUCCESS_NOTIFY) {
            getClientParams()
            getCommonUserInfo()
            if (selectItem != null) {
                val money = selectItem!!.money?.toInt()
                when {
                    money == 50 -> CommonWebActivity.launch(this, PPConstant.PAY_BACK_URL)
                    money == 99 -> CommonWebActivity.launch(this, PPConstant.RECHARGE_INFO_URL)
                }
            }
        }
    }

    /**
     * 获取限时礼包信息
     */
    private fun getLimitTimeGiftBagInfo(){
        // Girls skip the query entirely, so the banner keeps its layout default visibility.
        if (UserUtils.getSex() == Sex.Girl.sex){
            return;
        }
        RetrofitRepo
            .getPpApiService()
            .getLimitGiftState()
            .enqueue(this, object : RequestCallback<PPLimitTimeGiftStatusResult> {
                // Only non-null data reaches showLimitTimeGiftBagInfo; failures leave the banner
                // as it is.
                override fun onRequestSuccess(result: PPLimitTimeGiftStatusResult?) {
                    result?.let {
                        it.data?.let {
                            showLimitTimeGiftBagInfo(limitTimeGiftStatus = it)
                        }
                    }
                }

                override fun onRequestFailure(result: PPLimitTimeGiftStatusResult?) {
                }
            })
    }

    private fun showLimitTimeGiftBagInfo(
        limitTimeGiftStatus: PPLimitTimeGiftStatusResult.PPLimitTimeGiftStatus
    ){
        // State 0 hides the banner, state 2 shows it with a countdown, and any other value shows
        // it without a countdown.
        if (limitTimeGiftStatus.state == 0){
            findViewById<LinearLayout>(R.id.rl_super_gift)?.visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.rl_super_gift)?.visibility = View.VISIBLE

            if (limitTimeGiftStatus.state == 2){
                //显示倒计时
                findViewById<PPLimitTimeGiftTimeView>(R.id.tv_countdown_time)?.visibility = View.VISIBLE
                // end_time_diff is multiplied by 1000 before startCountDown, so 90 becomes 90000.
                findViewById<PPLimitTimeGiftTimeView>(R.id.tv_countdown_time)?.startCountDown(limitTimeGiftStatus.end_time_diff * 1000);
            }else{
                //隐藏倒计时
                findViewById<PPLimitTimeGiftTimeView>(R.id.tv_countdown_time)?.visibility = View.GONE
            }

            //购买超级大礼包
            findViewById<LinearLayout>(R.id.rl_super_gift)?.setOnClickListener {
                // The click hands off to the LimitTimeGiftBagHelper singleton's passiveShow. Each
                // call replaces the previous listener, so only one is ever attached.
                LimitTimeGiftBagHelper
                    .instance
                    .passiveShow()
            }
        }
    }
}
