/*
 * Collects helpers for going live and for room lists. They cover permission gating that checks
 * phone binding and real-name status before asking for camera and audio permissions, a cache of
 * live hot rooms, and a random live-room picker. They also keep a once-a-day recommend flag per
 * user in Preferences and build a follow list from cached favorites. needVerify, hotRooms and
 * hotRoomsTimestamp are shared state: the request methods reset needVerify first and
 * checkLiveAccess sets it, while updateHotRooms is the only code here that writes the cache.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.user.account.BindPhoneActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.activity.verified.VerifiedActivity
import com.welnotix.android.cloudapi.data.FavStarInfo
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.rank.RoomListType
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.RoomResultUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog
import com.opensource.svgaplayer.SVGAImageView
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

object LiveUtils {
    interface OnGetHotRoomListener {
        fun onGetHotRoom(data: List<RoomListResult.Data>)
    }

    /**
     * 热门房间数据更新时记录的时间戳
     */
    @JvmStatic
    var hotRoomsTimestamp = -1L

    /** 热门房间缓存 */
    @JvmField
    var hotRooms: MutableList<RoomListResult.Data>? = null

    // 申请连麦检查是否需要认证
    @JvmStatic
    var needVerify = false

    /**
     * 请求正常开播权限
     */
    fun requestLivePermission(mContext: Context) {
        // Resetting here makes needVerify report only the outcome of this request.
        needVerify = false
        // Phone binding is checked before identity. If either check shows a dialog, the permission
        // request is skipped.
        if (checkLiveAccess(mContext, false)) return

        // 2. 检查是否有美颜授权+相机+录音
        if (!loadBeautyResources(mContext)) {
            // loadBeautyResources always returns false, so reaching this point always requests the
            // camera, location, audio and storage permissions.
            PermissionUtils.requestPermissionList(
                mContext,
                PermissionUtils.CAMERA_LOCATION_AUDIO_STORAGE_PERMISSIONS,
                PERMISSION_REQUEST_CODE
            )
        }
    }

    /**
     * 请求需要录音权限的主持开播
     */
    fun requestAnchorPermission(mContext: Context) {
        // Unlike the normal path, this checks only phone binding, going straight to
        // BindPhoneActivity with a toast instead of a dialog. It never sets needVerify.
        needVerify = false
        // 1. 加载美颜资源
        if (loadBeautyResources(mContext)) return

        // 2. 检查是否绑定手机号
        if (checkPhoneBound(mContext, true)) return

        // 3. 检查是否有相机+录音权限
        PermissionUtils.requestPermissionList(
            mContext,
            PermissionUtils.CAMERA_LOCATION_AUDIO_STORAGE_PERMISSIONS,
            PERMISSION_REQUEST_CODE
        )
    }

    /**
     * 检查开播前的手机号绑定与实名认证
     *
     * @param needAnchor 是否为主持
     * @return 已弹窗或跳转时返回 true
     */
    private fun checkLiveAccess(context: Context, needAnchor: Boolean): Boolean {
        // 1. 检查是否绑定手机号
        if (checkPhoneBound(context, needAnchor)) return true
        // 2. 检查是否实名认证
        val userInfo = UserUtils.getUserInfoResult()

        // needVerify becomes true only here, after phone binding has passed. Both branches return
        // true because the user is sent to a dialog or another screen.
        if (!UserUtils.isIdentityAuthed()) {
            needVerify = true
            // Non-anchor callers get a confirmation dialog, while anchors go straight to
            // VerifiedActivity.
            return if (!needAnchor) {
                showRealNameDialog(context)
                // showBindPhoneDialog/showRealNameDialog 会跳转会指定的activity则不必继续执行下一步
                true
            } else {
                startVerifiedActivity(context)
                // startVerifiedActivity 会跳转会指定的activity则不必继续执行下一步
                true
            }
        }
        return false
    }

    private fun checkPhoneBound(context: Context, needAnchor: Boolean): Boolean {
        // 1. 检查是否绑定手机号
        if (!UserUtils.isMobileBound()) {
            // Same split as the identity check: a dialog for ordinary users, a toast plus direct
            // navigation for anchors. The method returns false only when a phone is bound.
            if (!needAnchor) {
                showBindPhoneDialog(context)
                // showBindPhoneDialog/showRealNameDialog 会跳转会指定的activity则不必继续执行下一步
                return true
            } else {
                PromptUtils.showToast("开播前需绑定手机号并实名认证")
                startBindPhoneActivity(context)
                // showBindPhoneDialog/showRealNameDialog 会跳转会指定的activity则不必继续执行下一步
                return true
            }
        }
        return false
    }

    private fun startVerifiedActivity(context: Context) {
        val intent = Intent(context, VerifiedActivity::class.java)
        // IS_STAR_APPLY is always true here, for both the dialog path and the anchor path.
        intent.putExtra(VerifiedActivity.IS_STAR_APPLY, true)
        context.startActivity(intent)
    }

    private fun startBindPhoneActivity(context: Context) {
        val intent = Intent(context, BindPhoneActivity::class.java)
        // Both extras carry the current bound state. When reached from checkPhoneBound, that state
        // is always false.
        intent.putExtra(
            BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER,
            UserUtils.isMobileBound()
        )
        intent.putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER, UserUtils.isMobileBound())
        context.startActivity(intent)
    }

    /**
     * 加载美颜资源
     *
     * @return 固定返回 false
     */
    fun loadBeautyResources(mContext: Context): Boolean {
        // 美颜授权
        val beautyReady = BeautyLoader.isBeautyReady(mContext)
        // A beauty check that fails is only logged. Loading goes on, and the result never changes
        // the return value.
        if (!beautyReady) {
            Log.d("xxbbcc", "美颜资源加载异常")
        }
        BeautyDataHelper.getBeautyDataList(false)
        return false
    }

    /**
     * 随机选择一个正在直播的房间
     * @param retryCount 递归次数
     * @return 正在直播房间数据
     */
    @JvmStatic
    fun pickRandomLiveRoom(retryCount: Int): RoomListResult.Data? {
        val roomListResult = RoomResultUtils.getRoomListResult(RoomListType.ALL) ?: return null
        if (roomListResult.dataList.size > 0) {
            val restIndex: Int = roomListResult.dataList.size - 1
            // A single room is taken directly. Otherwise an index is drawn at random from the
            // list.
            val data: RoomListResult.Data? = if (restIndex == 0) {
                roomListResult.dataList[0]
            } else {
                val randomIndex: Int = Random().nextInt(restIndex + 1)
                roomListResult.dataList[randomIndex]
            }

            // 直播房间
            if (data != null && data.isLive) {
                return data
            }
            // Non-live picks retry until retryCount reaches 3, so a call starting at 0 makes at
            // most four picks before returning null.
            if (retryCount < 3) {
                return pickRandomLiveRoom(retryCount + 1)
            }
        }
        return null
    }

    @JvmStatic
    fun placeholderStart() {
    }

    @JvmStatic
    fun placeholderStop() {
    }

    /**
     * 展示绑定手机号弹窗
     *
     * @param mContext context
     */
    fun showBindPhoneDialog(mContext: Context) {
        // The positive button opens BindPhoneActivity and reports the click to Sensors analytics.
        // Cancel only closes the dialog.
        UiAlertDialog(mContext)
            .setMessage("应国家法律要求，申请连麦前需要绑定手机号")
            .setNegativeButton("取消")
            .setPositiveButton("去绑定") { dialog, which ->
                startBindPhoneActivity(mContext)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }.show()
    }

    /**
     * 展示实名认证弹窗
     *
     * @param mContext context
     */
    fun showRealNameDialog(mContext: Context) {
        // The positive button opens VerifiedActivity in star-apply mode and reports the click to
        // Sensors analytics.
        UiAlertDialog(mContext)
            .setMessage("应国家法律要求，视频连麦前需要实名认证")
            .setNegativeButton("取消")
            .setPositiveButton("去认证") { dialog, which ->
                startVerifiedActivity(mContext)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }.show()
    }

    /**
     * 根据房间类型设置游戏入口图标
     *
     * @param view 图标控件
     */
    private fun setGameIcon(view: SVGAImageView) {
        // Rooms of type ROOM_TYPE_SHENHAO get their own game icon; every other type uses the
        // default bottom-bar icon.
        view.setImageResource(
            if (LiveCommonData.getRoomType() == LiveCommonData.ROOM_TYPE_SHENHAO) R.drawable.icon_shenhao_game
            else R.drawable.room_bottom_game
        )
    }

    @JvmStatic
    fun markRecommendShown() {
        // The key is built per user id, and the value is the current time in milliseconds stored
        // as text. shouldShowRecommend reads the same key.
        Preferences.edit().putString(
            "recommend_for_you_in_live_ids" + UserUtils.getUserId(),
            "" + System.currentTimeMillis()
        ).commit()
    }

    @JvmStatic
    fun shouldShowRecommend(): Boolean {
        val ids: String = Preferences.getString(
            "recommend_for_you_in_live_ids" + UserUtils.getUserId(),
            ""
        )
        // Returns true when nothing is stored or the stored time falls on a different day from
        // now. For example, a mark made yesterday evening gives true this morning, while a mark
        // made an hour ago today gives false.
        return TextUtils.isEmpty(ids) || !com.welnotix.android.sdk.lib.util.TimeUtils.isSameDay(
            ids.toLong(),
            System.currentTimeMillis()
        )
    }

    /**
     * Request code sent with both permission requests in this object.
     */
    private const val PERMISSION_REQUEST_CODE = 2

    /**
     * 设置热门房间
     *
     * @param onlyUpdateData 是否需要更新数据
     * @param timeStamp 数据更新时记录的时间戳
     * @param rooms 房间列表，只保留正在直播的房间
     */
    @JvmStatic
    fun updateHotRooms(
        onlyUpdateData: Boolean,
        timeStamp: Long,
        rooms: List<RoomListResult.Data>?
    ) {
        // Only a true flag with a non-empty list changes anything. Null or empty input keeps the
        // old cache and timestamp.
        if (onlyUpdateData && rooms != null && !rooms.isEmpty()) {
            // After the first call the same list object is reused, so holders of hotRooms see it
            // cleared and refilled. Being a CopyOnWriteArrayList, it can be iterated during the
            // refill without ConcurrentModificationException.
            if (hotRooms == null) {
                hotRooms = CopyOnWriteArrayList()
            } else {
                hotRooms!!.clear()
            }

            // Only live rooms are kept, so 10 rooms with 3 live leave 3 entries. If none are live,
            // the cache ends up empty but the timestamp still moves.
            for (room in rooms) {
                if (room.isLive) {
                    hotRooms!!.add(room)
                }
            }
            hotRoomsTimestamp = timeStamp
        }
    }

    @JvmStatic
    fun buildFavStarList(
        needShowNotLiveStar: Boolean,
        starType: Int
    ): ArrayList<FavStarInfo> {
        // An empty list is returned when the cache or its star list is missing or empty.
        val result = Cache.getFavStarList()
        val realData1 = ArrayList<FavStarInfo>()
        val notLiveData = ArrayList<FavStarInfo>()
        val dataList = result?.data_2?.starInfoList
        if (dataList.isNullOrEmpty()) {
            return realData1
        }
        for (i in dataList.indices) {
            if (i >= dataList.size) {
                break
            }
            val room = dataList[i].room
            val data = FavStarInfo()
            data.setIsLive(room.isLive)
            data.nickName = room.nickName
            // Every entry gets the caller's starType rather than a value taken from the room.
            data.type = starType
            data.roomId = room.id
            data.starId = room.starId
            data.roomPicUrl = room.picUrl
            data.userPicUrl = room.pic
            data.visitorCount = room.fakeVisitorCount
            data.followers = room.followers
            data.liveType = room.liveType
            data.timestamp = room.timeStamp
            data.finance = room.finance
            data.vtype = room.vtype
            data.extension_room_id = room.extension_room_id
            data.isShowing = room.isShowing
            data.multi_room_extension_type = room.multi_room_extension_type
            data.extension_type = room.extension_type
            // Live or showing rooms keep cache order at the front. Other rooms are dropped unless
            // needShowNotLiveStar is set, in which case they are appended afterwards. For example,
            // [off A, live B, off C] gives [B, A, C].
            if (data.isLive() || data.isShowing()) {
                realData1.add(data)
            } else {
                if (!needShowNotLiveStar) {
                    continue
                }
                notLiveData.add(data)
            }
        }
        if (needShowNotLiveStar && notLiveData.size > 0) {
            realData1.addAll(notLiveData)
        }

        return realData1
    }
}
