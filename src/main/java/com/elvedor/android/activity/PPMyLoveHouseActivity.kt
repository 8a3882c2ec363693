/*
 * Shows a list of love house entries fetched from the API in a RecyclerView and routes taps to a
 * web page, a profile screen, or a record dialog that can open a live activity. initViews binds
 * the adapter and a loading placeholder, initListener wires the header and row clicks, and
 * doRequestData fetches the list and either fills the adapter or hands failures to setErrorView.
 * Pull-to-refresh resets currentPage to 1 and repeats the request. mAdapter, loadMoreModule and
 * currentPage are the state these methods share.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult
import com.welnotix.android.cloudapi.data.PPLoveHouseListResult
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.adapter.PPMyLoveHouseAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.H5Type
import com.elvedor.android.dialog.PPLoveHouseRecordHintDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils

@NBSInstrumented
class PPMyLoveHouseActivity : LocalActivity(), View.OnClickListener, OnLoadMoreListener,
    OnRefreshListener {
    /**
     * Accessing mAdapter here creates it lazily; the loading placeholder set below stays until
     * doRequestData or setErrorView replaces it with a result-specific empty view.
     */
    override fun initViews() {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.setOnRefreshListener(this)
        findViewById<RecyclerView>(R.id.rv_my_love_house).layoutManager = LinearLayoutManager(this)
        loadMoreModule.isAutoLoadMore = false
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = false
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        // This footer text appears once loadMoreEnd is called, which happens after every non-empty
        // first-page result.
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        findViewById<RecyclerView>(R.id.rv_my_love_house).adapter = mAdapter
        // 设置默认和错误View
        val emptyView = createEmptyView(R.drawable.pp_icon_message_friends_empty, "正在加载...")
        mAdapter.setEmptyView(emptyView)

    }

    override fun initListener() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = "我的真爱小屋"
        findViewById<TextView>(R.id.tvRight).text = "新的爱情"
        findViewById<TextView>(R.id.tvRight).setTextColor(ContextCompat.getColor(this, R.color.color_5F5F64))
        // Only these ids reach the child click listener; a tap anywhere else on a row falls
        // through to setOnItemClickListener.
        mAdapter.addChildClickViewIds(R.id.iv_record, R.id.iv_enter_house, R.id.iv_portrait, R.id.tv_nick_name)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as PPLoveHouseListResult.PPLoveHouseListModel
            when (view.id) {
                R.id.iv_record -> {
                    // The record icon fetches house info first, and the dialog appears only if
                    // that request returns data.
                    getLoveHouseInfo(item.target_id.toString())
                }
                R.id.iv_enter_house -> {
                    // Builds the same URL as the row click below by appending target_id to the
                    // base, so the icon and the row open the same page.
                    CommonWebActivity.launch(
                        this,
                        PPConstant.LOVE_HOUSE_HOME_URL + item.target_id,
                        H5Type.PP_LOVE_HOUSE
                    )
                }
                R.id.iv_portrait, R.id.tv_nick_name -> {
                    PPUIManager.openPersonInfo(
                        arrayListOf(item.target_id.toString()),
                        this
                    )
                }
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as PPLoveHouseListResult.PPLoveHouseListModel
            CommonWebActivity.launch(
                this,
                PPConstant.LOVE_HOUSE_HOME_URL + item.target_id,
                H5Type.PP_LOVE_HOUSE
            )
        }

    }

    /**
     * Set to 1 by onRefresh; doRequestData and setErrorView read it to choose between replacing
     * the whole list and load-more handling.
     */
    private var currentPage: Int = 1

    override fun doRequestData() {
        super.doRequestData()
        // The request takes no page argument, so the whole list arrives in one call.
        RetrofitRepo.getPpApiService()
            .getLoveHouseList()
            .enqueue(this, object :
                RequestCallback<PPLoveHouseListResult> {
                override fun onRequestSuccess(result: PPLoveHouseListResult?) {
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.c()
                    val data = result?.data
                    if (currentPage == 1) {
                        mAdapter.setList(data)
                        // The early return skips loadMoreEnd, so an empty result shows only the
                        // no-members placeholder and no end footer.
                        if (data.isNullOrEmpty()) {
                            // 设置默认和错误View
                            val emptyView = createEmptyView(R.drawable.pp_icon_message_friends_empty, "还没有真爱小屋成员哦~")
                            mAdapter.setEmptyView(emptyView)
                            return
                        }
                    }
                    // For example, three returned houses give three rows followed by the end
                    // footer.
                    loadMoreModule.loadMoreEnd()
                }

                override fun onRequestFailure(result: PPLoveHouseListResult?) {
                    setErrorView(result)
                }
            })
    }

    /**
     * targetId is passed to the dialog's callback, so confirming the dialog opens the live
     * activity for the same target.
     */
    private fun getLoveHouseInfo(targetId: String) {
        RetrofitRepo.getPpApiService()
            .getLoveHouseInfo(targetId)
            .enqueue(
                this,
                object : RequestCallback<PPLoveHouseInfoResult> {
                    override fun onRequestSuccess(result: PPLoveHouseInfoResult?) {
                        result?.data?.let {
                            // A null result or null data shows nothing, and the empty failure
                            // handler means a failed request also gives no visible feedback.
                            PPLoveHouseRecordHintDialog(this@PPMyLoveHouseActivity, it, { toPPLive(targetId) }).show()
                        }
                    }

                    override fun onRequestFailure(result: PPLoveHouseInfoResult?) {
                    }
                })
    }


    override fun onLoadMore() {
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting the page before the request makes the success path replace the list instead of
        // appending.
        currentPage = 1
        doRequestData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
            R.id.tvRight -> {
                PPInviteEnterLoveHouseActivity.start(this)
            }
        }
    }

    /**
     * Inflates a fresh view with no parent on each call, so every empty state gets its own view
     * instance.
     */
    private fun createEmptyView(img: Int, text: String): View {
        val emptyView = View.inflate(this, R.layout.pp_user_friends_empty, null)
        emptyView.findViewById<ImageView>(R.id.iv_empty_type).setImageResource(img)
        emptyView.findViewById<TextView>(R.id.tv_empty_text).text = text
        return emptyView
    }

    /**
     * On the first page this only swaps the empty view, while later pages update the load-more
     * footer instead.
     */
    private fun setErrorView(result: PPLoveHouseListResult?) {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.c()
        if (currentPage == 1) {
            //网络有问题，显示网络错误界面
            if (!NetworkUtils.a(this)) {
                // 设置默认和错误View
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦")
                mAdapter.setEmptyView(emptyView)
                return
            }
            // A failure callback whose result still reports success is shown as an empty list
            // rather than as an error.
            if (result != null && result.isSuccess) {
                val emptyView =
                    createEmptyView(
                        R.drawable.pp_icon_message_friends_empty,
                        "还没有真爱小屋成员哦"
                    )
                mAdapter.setEmptyView(emptyView)
            } else {
                val emptyView =
                    createEmptyView(
                        R.drawable.pp_icon_message_friends_empty,
                        "加载出错，请稍后重试"
                    )
                mAdapter.setEmptyView(emptyView)
            }
        } else {
            // After the first page, a failure steps the page back, for example from 3 to 2, and
            // never below 1, before notifying the load-more module.
            if (result != null && result.isSuccess) {
                loadMoreModule.loadMoreEnd()
            } else {
                if (currentPage > 1) {
                    currentPage--
                }
                loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // TAG includes this instance's hash code, so only this activity's registrations are
        // unregistered.
        RetrofitManager.unregister(TAG)
    }

    internal fun toPPLive(targetId: String) {
        val intent = Intent(this@PPMyLoveHouseActivity, PPLiveActivity::class.java)
        // toLong throws NumberFormatException if targetId is not numeric; here it always comes
        // from target_id.toString().
        intent.putExtra("EXTRA_INVITE_ID", targetId.toLong())
        intent.putExtra("EXTRA_USER_ACTIVE", true)
        intent.putExtra("EXTRA_SYSTEM_PROXY", false)
        startActivity(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pp_my_love_house
    }

    /**
     * Appending hashCode makes the tag distinct for each activity instance.
     */
    private val TAG = "PPMyLoveHouse" + "_" + this.hashCode()
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PPMyLoveHouseActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val mAdapter: PPMyLoveHouseAdapter by lazy { PPMyLoveHouseAdapter() }

    /**
     * This is the adapter's own module, so reading it also forces mAdapter to be created.
     */
    private val loadMoreModule: BaseLoadMoreModule by lazy { mAdapter.loadMoreModule }

}
