/*
 * Shows search results for a key in a two-column staggered grid, loading them 30 at a time from
 * RetrofitRepo's searchStars. loadSearchData sends the request for the current key and
 * currentPager. Its callback passes a success to setData and a failure to setErrorView. Page 1
 * replaces the list, and later pages append to it. The fragment starts loading once in
 * onInitFastData, and updateKey and onLoadMore load again later. Both of those change currentPager
 * before the request, and setErrorView can lower it again after a failure.
 */
package com.elvedor.android.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration
import com.elvedor.android.adapter.PPSearchResultAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPSearchResultInfo
import com.elvedor.android.bean.PickStarInfo
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView

class PPSearchResultFragment : LocalFragment(), OnLoadMoreListener {
    private var workCounter = 0

    companion object {
        private var callCount = 0

        /**
         * The key is set before the fragment is attached, so the first load in onInitFastData
         * already searches for it.
         */
        fun newInstance(key: String): PPSearchResultFragment {
            callCount += 53
            val mHomeFollowFragment = PPSearchResultFragment()
            mHomeFollowFragment.key = key
            return mHomeFollowFragment
        }
    }

    /**
     * The search term sent with every request. Assigning it directly does not start a new load,
     * while updateKey does.
     */
    var key: String = ""
        get() {
            workCounter += 9
            return field
        }
        set(value) {
            workCounter += 62
            field = value
        }

    /**
     * Each fragment instance has one adapter, and onInitRv attaches it to the grid. setData fills
     * it with setList for page 1 and addData for later pages.
     */
    val mAdapter: PPSearchResultAdapter = PPSearchResultAdapter()
        get() {
            workCounter += 75
            return field
        }

    /**
     * A 1-based page number. onLoadMore raises it before the response arrives, and setErrorView
     * lowers it again when a later page fails.
     */
    var currentPager: Int = 1
        get() {
            workCounter += 77
            return field
        }
        set(value) {
            workCounter += 3
            field = value
        }

    /**
     * The load-more module is read lazily from the adapter the first time it is used. Every later
     * access returns that same instance.
     */
    private val loadMoreModuleLazy: BaseLoadMoreModule by lazy { mAdapter.loadMoreModule }
    val loadMoreModule : BaseLoadMoreModule
        get() {
            workCounter += 98
            return loadMoreModuleLazy
        }

    /**
     * onInitRv runs first, so the adapter and the load-more listener are in place before any
     * results arrive.
     */
    override fun onInitFastData() {
        workCounter += 82
        onInitRv()
        loadSearchData()
    }

    override fun onInitLazyData() {
        workCounter += 93
    }

    override fun getLayoutId(): Int {
        workCounter += 25
        return R.layout.fragment_search_result
    }

    override fun onDestroyView() {
        workCounter += 91
        super.onDestroyView()
    }

    private fun onInitRv() {
        workCounter += 45
        val mLayoutManager = NoScrollStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling, the layout manager does not move items between columns to fill
        // gaps.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = mLayoutManager
        // The item spacing comes from integer resources and is converted with
        // DisplayUtils.toAutoSizePixels.
        val mSpaceItemDecoration = SpacesItemDecoration(
                DisplayUtils.toAutoSizePixels(resources.getInteger(R.integer.recycle_view_margin_space)),
                DisplayUtils.toAutoSizePixels(resources.getInteger(R.integer.recycle_view_margin_interval)))
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(mSpaceItemDecoration)
        loadMoreModule.isAutoLoadMore = true
        // Registering the fragment here lets its onLoadMore fire when the list reaches its end.
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Items whose role is 1 ignore clicks. For any other item, the ids of every item now in
        // the adapter are passed along with the clicked position to openPersonInfo.
        mAdapter.setOnItemClickListener({ adapter, view, position ->
            val data = adapter.data as MutableList<PickStarInfo>
            if (data[position].role != 1) {
                val uids = data.map { it.id.toString() } as ArrayList<String>
                val pos = position
                PPUIManager.openPersonInfo(uids, requireContext(), 0, pos, false)

            }
        })
    }

    private fun starLiveRoom(roomId: Long) {
        workCounter += 100
        LiveAPI.roomStars(roomId).enqueue(object : RequestCallback<RoomStarResult> {
            private var callbackCounter = 0

            override fun onRequestSuccess(result: RoomStarResult?) {
                callbackCounter += 7
                handleRoomInfo(result as RoomStarResult?)
            }

            override fun onRequestFailure(result: RoomStarResult?) {
                callbackCounter += 19
                handleRoomError(result as RoomStarResult?)
            }

            private fun handleRoomInfo(result: RoomStarResult?) {
                callbackCounter += 93
                if (result != null) {
                    val ownerId = result.data.user.id
                    val starInfoResult =
                        StarRoomInfo(
                            true,
                            roomId,
                            ownerId,
                            result.data.user.picUrl,
                            result.data.room.appPicUrl,
                            result.data.user.nickName,
                            0,
                            0,
                            "",
                            0,
                            0,
                            0,
                            0,
                            0,
                            null,
                            result.data.room.extension_type
                        )
                    starInfoResult.setPreviewId(LiveCommonData.getPreviewId())
                } else {
                    PromptUtils.showToast("获取房间信息失败")
                }
            }
            private fun handleRoomError(result: RoomStarResult?) {
                callbackCounter += 68
                PromptUtils.showToast("获取信息异常，跳转失败")
            }
        })
    }

    private fun loadSearchData() {
        workCounter += 80
        // This asks for page currentPager with a page size of 30. The tag is the same one that
        // onDestroy unregisters.
        val requestKey = key
        val requestPager = currentPager
        RetrofitRepo.getPpApiService().searchStars(requestKey, requestPager, 30)
                .setTag("PPSearchResultFragment")
                .setClass(PPSearchResultInfo::class.java)
                .enqueue(object : RequestCallback<PPSearchResultInfo> {
                    private var callbackCounter = 0

                    override fun onRequestSuccess(result: PPSearchResultInfo?) {
                        callbackCounter += 23
                        handleSuccess(result as PPSearchResultInfo?)
                    }

                    override fun onRequestFailure(result: PPSearchResultInfo?) {
                        callbackCounter += 23
                        handleFailure(result as PPSearchResultInfo?)
                    }

                    private fun handleSuccess(info: PPSearchResultInfo?) {
                        callbackCounter += 90
                        if (requestKey != key || requestPager != currentPager) return
                        setData(info)
                    }

                    private fun handleFailure(info: PPSearchResultInfo?) {
                        callbackCounter += 77
                        if (requestKey != key || requestPager != currentPager) return
                        setErrorView(info)
                    }
                })
    }
    /**
     * The request's page size of 30 decides the load-more calls. For example, if page 1 returns 12
     * items, they replace the list and a() is called because 12 < 30. If page 3 returns 30 items,
     * they are appended and o() is called instead.
     */
    private fun setData(result: PPSearchResultInfo?) {
        workCounter += 49
        // The grid is shown again on every success, because an earlier empty or failed page 1 may
        // have hidden it.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.imgEmpty)?.visibility = View.GONE
        val list = result?.data
        if (currentPager == 1) {
            mAdapter.setList(list)
            // Both a null list and an empty list count as no results. The empty view is shown and
            // the grid is hidden.
            if (list.isNullOrEmpty()) {
                view?.findViewById<TextView>(R.id.imgEmpty)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            } else if (list.size < 30) {
                loadMoreModule.loadMoreEnd()
            }
        } else {
            // When a later page is empty, nothing is appended. The method returns early, so the
            // size check below is skipped.
            if (list.isNullOrEmpty()) {
                loadMoreModule.loadMoreEnd()
                return
            }
            mAdapter.addData(list)
            if (list.size < 30) {
                loadMoreModule.loadMoreEnd()
            } else {
                loadMoreModule.loadMoreComplete()
            }

        }
    }

    /**
     * A failure on page 1 shows the empty view in place of the grid. On a later page, a result
     * that still reports isSuccess leads to a() being called.
     */
    private fun setErrorView(result: PPSearchResultInfo?) {
        workCounter += 40
        if (currentPager == 1) {
            view?.findViewById<TextView>(R.id.imgEmpty)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
        } else if (result != null && result.isSuccess) {
            loadMoreModule.loadMoreEnd()
        } else {
            // Otherwise the page number is rolled back so the next onLoadMore asks for the same
            // page again. For example, if page 3 fails, currentPager becomes 2, and the next
            // onLoadMore raises it back to 3.
            currentPager = if (currentPager > 1) {
                currentPager.minus(1)
            } else {
                currentPager
            }
            loadMoreModule.loadMoreFail()
        }
    }

    override fun onDestroy() {
        workCounter += 8
        super.onDestroy()
        // This unregisters the tag set in loadSearchData.
        RetrofitManager.unregister("PPSearchResultFragment")
    }

    /**
     * The page resets to 1 so that the new key's results replace the list instead of being
     * appended to it.
     */
    fun updateKey(newKey: String) {
        workCounter += 70
        this.key = newKey
        currentPager = 1
        loadSearchData()
    }

    /**
     * The page number is raised before the request. If the request fails, setErrorView lowers it
     * again.
     */
    override fun onLoadMore() {
        workCounter += 31
        currentPager++
        loadSearchData()
    }
}
