/*
 * Shows a vertically paged list of PrettyHomeItem entries handed over by start, where the user can
 * message, video-call or open the profile of each. start stores the list in the static cacheData
 * before launching the screen, and initViews reads it, so they must run in that order; onDestroy
 * clears it. Selecting the last item calls loadData, which fetches the next page, keeps only items
 * with a crbt value and appends them. Pager positions go through BannerUtils.a both when a page is
 * selected and when the current item is set.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PrettyHomeListResult
import com.welnotix.android.cloudapi.data.PrettyHomeListResult.PrettyHomeItem
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.adapter.RingDetailPagerAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.zhpan.bannerview.utils.BannerUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.activity_ring_detail.*

@NBSInstrumented
class RingDetailActivity : LocalActivity() {
    // 当前位置
    private var currentPosition = 0
    // 当前用户ID
    private val currentUserId by lazy { intent.getStringExtra(CURRENT_USER_ID_KEY) }
    // 当前页码
    private var currentPageCount = 1
    // 页面切换回调
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val size = adapter.dataSize
            // The raw pager position and the data size go through BannerUtils.a, and the result
            // becomes currentPosition, which is compared with the last data index.
            currentPosition = BannerUtils.a(position, size)
            if (currentPosition == size - 1) {
                // 加载下一页
                loadData()
            }
        }
    }
    // 适配器
    private val adapter = RingDetailPagerAdapter { action, itemData ->
        when (action) {
            // Action codes come from the adapter: 0 opens a private RongIM conversation keyed by
            // the item's id, with an empty title.
            0 -> {// 私信
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, itemData.id.toString(), "")
            }

            1 -> {// 视频聊天
                callLive(itemData)
            }

            2 -> {// 打开资料页
                // 打开资料页
                PPUIManager.openPersonInfo(arrayListOf(itemData.id.toString()), this@RingDetailActivity)
            }
            else -> {}
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ring_detail
    }

    override fun initViews() {
        // 0 is the default when the extra is absent, so it is treated as a bad launch. loadData
        // increments from this value, so it must be the page already loaded.
        val pageCount = intent.getIntExtra(CURRENT_PAGE_COUNT_KEY, 0)
        if (pageCount == 0) {
            LogUtils.logError("RingDetail", "current page count == 0")
            finish()
            return
        } else {
            // 当前页码
            currentPageCount = pageCount
        }
        // cacheData is static and only start sets it, so a launch that did not go through start,
        // or one made after onDestroy cleared it, finds null and closes.
        val data = cacheData
        if (data == null || data.isEmpty()) {
            LogUtils.logError("RingDetail", "data is null or empty")
            finish()
        } else {
            ImmersionBar.with(this).transparentStatusBar().init()
            adapter.replaceData(data)
            view_pager.adapter = adapter
            view_pager.orientation = ViewPager2.ORIENTATION_VERTICAL
            // With saving disabled, the pager does not restore its own position; the item is set
            // explicitly below.
            view_pager.isSaveEnabled = false
            view_pager.registerOnPageChangeCallback(pageChangeCallback)
            // The item matching the launched user id gives currentPosition, and the pager item
            // adds the BannerUtils.a value for the current size.
            currentPosition = adapter.indexOfId(currentUserId)
            val item = currentPosition + BannerUtils.a(adapter.dataSize)
            view_pager.setCurrentItem(item, false)
            image_back.setOnClickListener {
                this.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        adapter.resumeAll()
    }

    override fun onPause() {
        super.onPause()
        adapter.pauseAll()
    }

    // Setting cacheData to null drops the static reference, so the list is not held after this
    // screen is gone.
    override fun onDestroy() {
        super.onDestroy()
        // 移除回调
        view_pager.unregisterOnPageChangeCallback(pageChangeCallback)
        // 页面释放
        adapter.releaseAll()
        // 缓存数据清除
        cacheData = null
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // The page number goes up before the request, and onLoadFailure rolls it back but never
        // below 1. Example: at page 3, a failed fetch of page 4 returns the count to 3, so the
        // next attempt asks for page 4 again.
        currentPageCount++
        // 发起请求
        val service = RetrofitRepo.ppApiService
        // Pages are requested 20 items at a time.
        val call = service.getPrettyList(currentPageCount, 20)
        call.enqueue(object : RequestCallback<PrettyHomeListResult> {
            override fun onRequestFailure(result: PrettyHomeListResult?) {
                // Both callbacks cast the BaseResult to PrettyHomeListResult, and a null result
                // stays null.
                onLoadFailure(result as PrettyHomeListResult?)
            }

            override fun onRequestSuccess(result: PrettyHomeListResult?) {
                onLoadSuccess(result as PrettyHomeListResult?)
            }

            /**
             * 加载成功
             */
            fun onLoadSuccess(result: PrettyHomeListResult?) {
                // 过滤彩铃地址
                val data = result?.data
                val items = data?.items
                // A null or empty page changes nothing, and the next request happens only when the
                // last item is selected again.
                if (!items.isNullOrEmpty()) {
                    // 仅仅展示有彩铃地址的数据
                    val filterList = items.filter { !it.crbt.isNullOrEmpty() }.toList()
                    // If no item on the page has crbt, the next page is fetched at once. This
                    // repeats until a page has usable items or comes back empty.
                    if (filterList.isEmpty()) {
                        loadData()
                    } else {
                        adapter.appendData(filterList)
                        // After appending, the pager item is recomputed from the new size plus
                        // currentPosition, without animation.
                        view_pager.setCurrentItem(BannerUtils.a(adapter.dataSize) + currentPosition, false)
                    }
                }

            }

            /**
             * 加载失败
             */
            fun onLoadFailure(result: PrettyHomeListResult?) {
                if (currentPageCount > 1) {
                    currentPageCount--
                }
            }

        })
    }

    /**
     * 对应的用户发起视频通话
     */
    private fun callLive(itemData: PrettyHomeItem) {
        // isLaunch_pick decides whether a video call can start directly. Otherwise a dialog says
        // the other user must send more than three messages first and offers to open the private
        // chat.
        if (itemData.isLaunch_pick()) {
            LogUtils.logInfo("PPLive", "PPPersonalInfoFragment start")
            val intent = Intent(this, PPLiveActivity::class.java)
            // PPLiveActivity gets the invite id as a Long, source "INFO", and flags for a
            // user-started video call rather than a voice call.
            intent.putExtra("EXTRA_INVITE_ID", itemData.id.toLong())
            intent.putExtra("EXTRA_WHERE_FROM", "INFO")
            intent.putExtra("EXTRA_USER_ACTIVE", true)
            intent.putExtra("EXTRA_SYSTEM_PROXY", false)
            intent.putExtra("EXTRA_VOICE_CALL", false)
            startActivity(intent)
        } else {
            PPTipDialog.DialogStepBuilder.create()
                .setContext(this)
                .createTitleSteps("请先私聊再发起视频")
                .createContentSteps("对方需要向你发送3条以上消息，你才可以主动向对方发起视频通话请求。本次你发起的聊天，费用将由对方支付")
                .withCancelable(true)
                .setConfirmText("去私聊")
                .setConfirmListener { _ ->
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, itemData.id.toString(), "")
                }.build().show()
        }
    }

    companion object {
        private const val CURRENT_USER_ID_KEY = "key_current_user_id"
        private const val CURRENT_PAGE_COUNT_KEY = "key_current_page_count"
        /**
         * Holds the list passed from start to the new instance, so the list is not put in the
         * intent. It holds one list at a time, and each call to start overwrites it.
         */
        private var cacheData: List<PrettyHomeItem>? = null

        @JvmStatic
        fun start(context: Context, jsonList: List<PrettyHomeItem>, currentUserId: String, currentPageCount: Int) {
            // The list must be stored before startActivity so initViews finds it.
            cacheData = jsonList
            val intent = Intent(context, RingDetailActivity::class.java)
            intent.putExtra(CURRENT_USER_ID_KEY, currentUserId)
            intent.putExtra(CURRENT_PAGE_COUNT_KEY, currentPageCount)
            context.startActivity(intent)
        }

        // The name the pretty-home list calls for the same start.
        @JvmStatic
        fun launch(context: Context, jsonList: List<PrettyHomeItem>, currentUserId: String, currentPageCount: Int) =
            start(context, jsonList, currentUserId, currentPageCount)
    }
}
