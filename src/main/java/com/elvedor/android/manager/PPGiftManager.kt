/*
 * Loads the gift groups and the backpack gifts from the server, filters them, splits each into
 * pages of eight and posts the results to two LiveData streams. It also queues effect files for
 * download on a background thread. A single shared instance comes from getInstance.
 * requestGiftPacketData runs the group request and then the backpack request inside one coroutine
 * on the Default dispatcher, while refreshGiftPackData runs only the backpack request. Each
 * request catches its own exceptions, so a failure leaves that stream unchanged and does not stop
 * the other request.
 */
package com.elvedor.android.manager

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Process
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.welnotix.android.cloudapi.result.PPGiftBackpackResult
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.cloudapi.result.PPGiftPacketItem
import com.welnotix.android.cloudapi.result.PPGiftPacketResult
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.elvedor.android.adapter.PPGiftPacketCategoryItem
import com.elvedor.android.adapter.PPGiftPacketDialogPagerItem
import com.elvedor.android.repo.RetrofitRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.math.ceil

/****************************************************************
里面只做业务逻辑处理，如数据请求；
**********************************************************************/

class PPGiftManager private constructor() {
    /**
     * Holds the categories and pager pages of the gift groups; it is set with postValue because
     * the work runs off the main thread.
     */
    private val packetLiveData = MutableLiveData<PPGiftPacketViewData>()

    val packetData: LiveData<PPGiftPacketViewData>
        get() {
            return packetLiveData
        }

    /**
     * The Boolean in the pair is the isRefresh flag passed to requestGiftBackpackData, so
     * observers can tell a refresh from the first load.
     */
    private val dialogPagerLiveData = MutableLiveData<Pair<List<PPGiftPacketDialogPagerItem>, Boolean>>()

    val dialogPagerData: LiveData<Pair<List<PPGiftPacketDialogPagerItem>, Boolean>>
        get() {
            return dialogPagerLiveData
        }

    fun requestGiftPacketData(enterType: Int) {
        // The backpack request starts only after the group request has finished, and it still runs
        // if the group request failed, because requestGiftListData catches its own errors.
        GlobalScope.launch (Dispatchers.Default) {
            requestGiftListData(enterType)
            requestGiftBackpackData(false,enterType)
        }
    }

    fun refreshGiftPackData(enterType: Int){
        // Only the backpack is reloaded here, and it is marked as a refresh.
        GlobalScope.launch (Dispatchers.Default) {
            requestGiftBackpackData(true,enterType)
        }
    }

    /**
                                        // 礼物列表
     */
    private suspend fun requestGiftListData(enterType: Int) {
        try {
            LogUtils.logInfo(TAG,"request gift enterType:$enterType")
            // A failed request throws a RuntimeException here, which the catch below handles, so
            // nothing is posted.
            val giftV2List = fetchGiftPacketList()

            if (giftV2List.isEmpty()) {
                LogUtils.logWarn(TAG,"request gift v2 list is empty")
                // Returning here posts nothing, so observers keep whatever value they held before.
                return
            }

            // For enterType 0 or 1, lucky gifts, blind box gifts and gifts with currency_type 1
            // are removed from each group's list in place.
            if (enterType == 0 || enterType == 1) {
                giftV2List.forEach {
                    val gifts = it.gifts ?: mutableListOf()
                    if (gifts.isEmpty()) {
                        return@forEach
                    }
                    gifts.removeAll { gift ->
                        gift.lucky == true ||
                                gift.blind_box == true ||
                                gift.currency_type == 1

                    }
                }
            }
                val categoryList: MutableList<PPGiftPacketCategoryItem> = mutableListOf()
                val pagerGiftList = mutableListOf<PPGiftPacketDialogPagerItem>()
                // Every group gets one category item, and only the first group gets true as the
                // third argument.
                giftV2List.forEachIndexed{ index, item ->
                    val giftId = item.id ?: 0
                    val clone = PPGiftPacketCategoryItem(giftId, item.name ?: "", index == 0)
                    categoryList.add(clone)

                    val gifts = item.gifts
                    if (gifts.isNullOrEmpty()) {
                        // An empty group still adds one page, with page 0, a total of 0 and no
                        // gifts.
                        pagerGiftList.add(PPGiftPacketDialogPagerItem(giftId, 0, 0, emptyList()))
                        return@forEachIndexed
                    }

                    //下载礼物专属资源
                    queueGiftResources(gifts)

                    //将礼物List分割，得出分页
                    val pageSize = 8
                    // For example, 19 gifts give ceil(19 / 8.0) = 3 pages.
                    val totalPage = ceil(gifts.size.toDouble() / pageSize).toInt()

                    //将礼物按照page分割
                    val pages = (gifts.size - 1) / pageSize + 1
                    // pages is (19 - 1) / 8 + 1 = 3, which matches totalPage for any list that is
                    // not empty.
                    for (page in 0 until pages) {
                        // The end of the slice is limited to the list size, so with 19 gifts page
                        // 2 covers indexes 16 to 18.
                        val subList = gifts.subList(page * pageSize, if (page * pageSize + pageSize <= gifts.size) {
                            page * pageSize + pageSize
                        } else {
                            gifts.size
                        })


                        val clones = subList.map {
                            // Group gifts are copied with isInBag set to 0, which separates them
                            // from backpack copies, where it is set to 1.
                            it.copy(isInBag = 0)
                        }

                        pagerGiftList.add(PPGiftPacketDialogPagerItem(giftId, page, totalPage, clones.toMutableList()))
                    }
                }

            // This is posted even when filtering has emptied every group.
            packetLiveData.postValue(PPGiftPacketViewData(enterType, categoryList, pagerGiftList))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 背包
     */
    private suspend fun requestGiftBackpackData(isRefresh:Boolean, enterType: Int) {
        try {
            // 获取背包礼物列表
            val backpackGifts = fetchGiftBackpackList()
            //只筛选非0的背包礼物
            val giftList = backpackGifts.filter {
                (it.number ?: 0L) > 0L
            }.toMutableList()
            val pagerGiftList = mutableListOf<PPGiftPacketDialogPagerItem>()

            if (giftList.isNotEmpty()) {
                //过滤掉幸运礼物和盲盒礼物
                if (enterType == 0 || enterType == 1) {
                    // Unlike the group list, gifts with currency_type 1 are not removed here.
                    giftList.removeAll {
                        (it.lucky == true) || (it.blind_box == true)
                    }
                }

                //下载礼物专属资源
                queueGiftResources(giftList)

                //将背包礼物List分割，得出分页
                val pageSize = 8
                val totalPage = ceil(giftList.size.toDouble() / pageSize).toInt()
                // This is ceiling division, so 9 gifts give (9 + 7) / 8 = 2 pages.
                val pages = (giftList.size + pageSize - 1) / pageSize
                for (page in 0 until pages) {
                    val subList = giftList.subList(page * pageSize, if (page * pageSize + pageSize <= giftList.size) {
                        page * pageSize + pageSize
                    } else {
                        giftList.size
                    })


                    val clones = subList.map {
                        it.copy(isInBag = 1)
                    }

                    // All backpack pages use the id -100 in place of a group id.
                    pagerGiftList.add(PPGiftPacketDialogPagerItem(-100, page, totalPage, clones.toMutableList()))

                }
            }
            // 更新背包数据
            dialogPagerLiveData.postValue(Pair(pagerGiftList, isRefresh))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * **************************功能函数**********************************
     */

    /**
     * 获取礼物群数据
     */
    private suspend fun fetchGiftPacketList(): List<PPGiftPacketItem> = suspendCancellableCoroutine { continuation ->
        val request = RetrofitRepo.getApiService().getGiftPacketList().setClass(PPGiftPacketResult::class.java)
        // This turns the callback request into a suspend call. On failure it resumes with the
        // server message, or an empty message if there is none, and on success it resumes with the
        // gift groups, or an empty list when the data is null.
        request.enqueue(object : RequestCallback<PPGiftPacketResult> {
            override fun onRequestFailure(result: PPGiftPacketResult?) {
                continuation.resumeWithException(RuntimeException(result?.serverMsg ?: ""))
            }

            override fun onRequestSuccess(result: PPGiftPacketResult?) {
                continuation.resume(result?.data?.gifts ?: emptyList())
            }

        })
        // If the calling coroutine is cancelled, the request is cancelled as well.
        continuation.invokeOnCancellation {
            request.cancelAction()
        }
    }

    /**
     * 获取背包礼物数据
     */
    private suspend fun fetchGiftBackpackList(): List<PPGiftItem> = suspendCancellableCoroutine { continuation ->
        val request = RetrofitRepo.getApiService().getKnapsack().setClass(PPGiftBackpackResult::class.java)
        // Works the same way as fetchGiftPacketList, but resumes with the backpack gifts.
        request.enqueue(object : RequestCallback<PPGiftBackpackResult> {
            override fun onRequestFailure(result: PPGiftBackpackResult?) {
                continuation.resumeWithException(RuntimeException(result?.serverMsg ?: ""))
            }

            override fun onRequestSuccess(result: PPGiftBackpackResult?) {
                continuation.resume(result?.data?.gifts ?: emptyList())
            }

        })
        continuation.invokeOnCancellation {
            request.cancelAction()
        }
    }

    /**
     * Each gift that has both an effect URL and a format is sent to the handler as message 1,
     * carrying a Pair of the URL and the format, so downloads run one at a time on the handler
     * thread.
     */
    private fun queueGiftResources(list: List<PPGiftItem>) {
        for (gift in list) {
            val svgaUrl = gift.special_url  // 礼物特效下载地址
            val formatType = gift.special_format
            if (!svgaUrl.isNullOrEmpty() && !formatType.isNullOrEmpty()) {
                var message = Message.obtain()
                message.obj = Pair(svgaUrl, formatType)
                message.what = 1
                handler.sendMessage(message)
            }
        }

    }

    // 下载礼物特效文件
    @SuppressLint("HandlerLeak")
    private val handler: Handler

    init {
        // The thread is started before the Handler is built because the Handler needs its looper.
        // Since the class is a singleton, this thread is created only once.
        val handlerThread = HandlerThread("pp_gift_d", Process.THREAD_PRIORITY_BACKGROUND)
        handlerThread.start()
        handler = object : Handler(handlerThread.looper) {
            @SuppressLint("HandlerLeak")
            override fun handleMessage(msg: Message) {
                // Converting what to a string and comparing it with "1" has the same effect as
                // checking what == 1.
                if (msg.what.toString() == "1") {
                    val pair = msg.obj as Pair<String, String>
                    downloadGiftResource(pair)
                }
            }
        }
    }

    private fun downloadGiftResource(pair: Pair<String, String>) {
        try {
            LogUtils.logInfo(TAG,"download git svga ->$pair")
            // The file name comes from the URL's cache key, so the same URL always maps to the
            // same local path.
            val localFileName = UrlUtils.cacheKey(pair.first)
            // The choice of folder is made by substring: a format containing "svga" goes to the
            // SVGA cache, a format containing "mp4" goes to the MP4 cache, and any other format
            // gets no path and is skipped below.
            val localPath = if (pair.second.contains("svga")) {
                ShowConfig.getSvgaCacheDir() + File.separator + localFileName
            } else if (pair.second.contains("mp4")) {
                ShowConfig.getMp4CacheDir() + File.separator + localFileName
            } else {
                null
            }
            LogUtils.logInfo(TAG,"download local path:$localPath")

            if(localPath.isNullOrEmpty()){
                return
            }
            // 本地已有文件时不再下载
            if (!File(localPath).exists()) {
                DownloadManager.getInstance().startDownload(pair.first, localPath, TaskInfo(pair.first, localPath))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val TAG = "PPGiftManager"

        @Volatile
        private var instance: PPGiftManager? = null

        @JvmStatic
        fun getInstance(): PPGiftManager = instance ?: synchronized(this) {
            instance ?: PPGiftManager().also { instance = it }
        }
    }
}
