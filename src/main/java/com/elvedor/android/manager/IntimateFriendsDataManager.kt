/*
 * Holds the intimate-friends list shared by the friends screens: pages of 20 are fetched from the
 * follow list of the intimacy type. friendsData carries the loaded rows; the state LiveData tells
 * the screens how each request ended: 0 refresh done, 1 no more pages, 2 page added, 3 page failed
 * (the codes the screens' handleState reads).
 */
package com.elvedor.android.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PPFriendsDataInfo
import com.elvedor.android.bean.PPFriendsInfo
import com.elvedor.android.repo.RetrofitRepo

class IntimateFriendsDataManager private constructor() {

    private val friendsData = MutableLiveData<List<PPFriendsInfo>>()
    private val stateData = MutableLiveData<Int>()

    fun getFriendsData(): LiveData<List<PPFriendsInfo>> = friendsData

    /** The load state of the last request (see the file header). */
    fun getUnreadCountLiveData(): LiveData<Int> = stateData

    /** Reloads page 1 without reporting a state. */
    fun refreshFriends() {
        request(1, false)
    }

    /** Reloads page 1 and reports state 0 (and 2 when that page is the last). */
    fun refreshFriendsWithCallback() {
        request(1, true)
    }

    fun loadFriendsPage(page: Int) {
        request(page, true)
    }

    fun clearFriends() {
        friendsData.value = emptyList()
    }

    private fun request(page: Int, report: Boolean) {
        RetrofitRepo.getPpApiService()
            .getFollowList(PPFRIENDTYPE.MESSAGE_INTIMACY.title, page, PAGE_SIZE)
            .setClass(PPFriendsDataInfo::class.java)
            .enqueue(object : RequestCallback<PPFriendsDataInfo> {
                override fun onRequestSuccess(result: PPFriendsDataInfo?) {
                    val items = result?.data?.items ?: emptyList()
                    val old = if (page == 1) emptyList() else friendsData.value ?: emptyList()
                    friendsData.value = old + items
                    if (report) {
                        if (page == 1) stateData.value = STATE_REFRESHED
                        stateData.value = if (items.size < PAGE_SIZE) STATE_NO_MORE else STATE_PAGE_LOADED
                    }
                }

                override fun onRequestFailure(result: PPFriendsDataInfo?) {
                    if (report) {
                        stateData.value = if (page == 1) STATE_REFRESHED else STATE_PAGE_FAILED
                    }
                }
            })
    }

    companion object {
        const val PAGE_SIZE = 20
        const val STATE_REFRESHED = 0
        const val STATE_NO_MORE = 1
        const val STATE_PAGE_LOADED = 2
        const val STATE_PAGE_FAILED = 3

        private val holder by lazy { IntimateFriendsDataManager() }

        @JvmStatic
        fun getInstance(): IntimateFriendsDataManager = holder
    }
}
