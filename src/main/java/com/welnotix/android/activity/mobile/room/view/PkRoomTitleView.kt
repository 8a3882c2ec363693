/*
 * Draws the title bar of a multi-person PK room: room name and number, a room-info card, an
 * announcement button, and a horizontal strip of star avatars whose edges fade out. bindResult
 * stores the StageRoomInfoResult that the click handlers and the star refresh read, so taps before
 * it arrives see no data. When the room loads, the member list is rebuilt into StageStar entries
 * for LiveCommonData and a repeating worker keeps rebuilding it, and two data-change keys trigger
 * the same rebuild. mergeStars fills the avatar adapter from stars plus an audience page, capped
 * at ten. onRoomExit cancels the worker, requests and observer registration.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.adapter.RoomRankStartAdapter
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.result.AudienceListResult
import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.Request
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.RecyclerViewScrollHelper
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.RoomInfoDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Registers itself with RoomRouter for the current room type in init, so the controller callbacks
 * at the end drive its loading and teardown.
 */
@NBSInstrumented
class PkRoomTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {
    /**
     * Refreshed from LiveCommonData on every roomDataLoad.
     */
    var roomId: String = ""
    /**
     * Used as the request tag that cleanup cancels through RetrofitManager.
     */
    val TAG: String = "StageRoomTitleView"
    var adapter: RoomRankStartAdapter? = null
    var mcountDownWorker: CountDownWorker? = null   // 定时刷新房间数据
    /**
     * Set by bindResult; null until then, which the click handlers and getPkRoomStar tolerate with
     * null-safe access.
     */
    var result: StageRoomInfoResult? = null  //房间数据信息
    /**
     * Kept so cleanup can cancel an audience request still in flight.
     */
    var request: Request<AudienceListResult>? = null

    fun setupView() {
        // The close icon posts ISSUE_OPEN_TASK_MENU to observers and records a tracking id.
        findViewById<ImageView>(R.id.imClose).setOnClickListener {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b075")
        }
        //房间信息卡片
        findViewById<RoundRelativeLayout>(R.id.lay_room_info).setOnClickListener {
            // Without a result, mm_no is passed as null and both names fall back to empty strings.
            val dialog = RoomInfoDialog.newInstance(context, result?.mm_no?.toString(), result?.masterNickname ?: "", result?.nickname ?: "")
            dialog.show()
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b072")
        }
        //房间公告
        findViewById<RoundTextView>(R.id.tvSign).setOnClickListener {
            // Runs only when result is non-null, so a tap before bindResult does nothing.
            result?.run {
                val sign = if (!remark.isNullOrEmpty()) remark else "欢迎来到多人PK房"
                val dialog = RoomInfoDialog.newInstance(context, "", sign ?: "", "房间公告")
                dialog.show()
            }
        }
        setupRankList()
    }

    init {
        RoomRouter.register(LiveCommonData.getRoomType(), this)
        // Inflation must come before setupView, which looks up child views of this layout by id.
        LayoutInflater.from(context).inflate(R.layout.layout_pk_room_title, this, true)
        setupView()
    }

    fun setupRankList() {
        adapter = RoomRankStartAdapter()
        // Reversed horizontal layout puts position 0 at the right; mergeStars reverses its list,
        // so [A,B,C] becomes [C,B,A] and is shown left to right as A,B,C.
        findViewById<RecyclerView>(R.id.rvStarts).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true).apply { stackFromEnd = true }
        // Adds the fading-edge decoration to the same RecyclerView that receives the adapter next.
        setupRankListAlphaStyle()
        findViewById<RecyclerView>(R.id.rvStarts).adapter = adapter
        adapter?.setOnItemClickListener { _, _, _ ->
            ActivityManager.getActivityFromContext(context)
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b073")
        }
    }

    fun bindResult(result: StageRoomInfoResult) {
        // The text views are filled before the result is stored, so the views and the click
        // handlers end up reading the same object.
        setContentData(result)
        this.result = result
    }

    fun getRoomInfoTimely() {
        // Cancels a running countdown before restarting it, so repeated roomDataLoad calls never
        // leave two ticking schedules.
        mcountDownWorker?.cancel()
        if (mcountDownWorker == null) {
            // Created only once and reused; built with a 21,600,000 ms span and a 10,000 ms tick,
            // and each tick rebuilds the star list.
            mcountDownWorker = object : CountDownWorker(6 * 3600 * 1000L, 10 * 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    getRoomData()
                }

                override fun onFinish() {}
            }
        }
        mcountDownWorker?.start()
    }


    private fun getRoomData() {
        getPkRoomStar()
    }

    private fun getPkRoomStar() {
        val memberList = mutableListOf<StageStar>()
        // Null when no result has been bound or it has no members, in which case an empty list is
        // still handed to LiveCommonData.
        val starMembers = result?.members
        starMembers?.let {
            it.forEach { member ->
                memberList.add(StageStar(member.uid.toString(), member.nickName ?: "", member.picUrl ?: "", member.score))
            }
        }
        // Replaces the stage stars in LiveCommonData, keeping uid as a string, nickname or empty,
        // avatar and score for each member.
        LiveCommonData.setStageStars(memberList)
    }

    /**
     * 请求房间用户集合补充头像
     * */
    fun requestAudience(stars: MutableList<StageStar>?) {
        // Asks for page 1 with 10 viewers of the room id held in LiveCommonData, which is the
        // source used here rather than the roomId field.
        request = LiveAPI.roomViewers(LiveCommonData.getRoomId(), 1, 10)
        request?.execute(object : RequestCallback<AudienceListResult> {
            override fun onRequestFailure(result: AudienceListResult?) {
                applyFailure(result)
            }

            override fun onRequestSuccess(result: AudienceListResult?) {
                applyResult(result)
            }

            /**
             * 房间用户集合请求成功
             * */
            fun applyResult(result: AudienceListResult?) {
                // Any missing level in the reply yields null users, which mergeStars treats like a
                // failed request.
                val user = result?.data_2?.users
                mergeStars(stars, user)
            }

            /**
             * 房间用户集合请求失败方案
             * */
            fun applyFailure(result: AudienceListResult?) {
                // On failure the existing stars are still pushed to the adapter, just without
                // avatar padding.
                mergeStars(stars, null)
            }
        })
    }

    /**
     * 合并已有的列表和房间用户列表(补充头像)
     * */
    fun mergeStars(stars: MutableList<StageStar>?, users: MutableList<Audience.User>?) {
        // When stars is non-null this is the same list object, so entries appended to stars below
        // also appear in list.
        val list = stars ?: mutableListOf()
        if (stars == null) {
            users?.let {
                // With no stars, at most the first 10 users become avatar-only entries with empty
                // id and name.
                for (index in 0 until if (it.size > 10) 10 else it.size) {
                    list.add(StageStar("", "", it[index].picUrl))
                }
            }
        } else {
            users?.let { userList ->
                if (stars.size < 10) {
                    // ci is the last user index to examine: with 7 stars, ci = 9 - 7 = 2, so users
                    // 0 to 2 are checked and at most 3 are added, giving at most 10.
                    val ci = 9 - stars.size
                    if (ci >= 0) {
                        // An empty user list makes this range 0..-1, so nothing runs; users
                        // skipped as duplicates still count toward the break at ci.
                        for (index in 0..userList.size - 1) {
                            val user = userList[index]
                            // Compares the user's id with each star's id, so a viewer who is
                            // already a star is not shown twice.
                            if (!containsStar(user.id.toString(), stars)) {
                                stars.add(StageStar("", "", user.picUrl))
                            }
                            if (index == ci) break
                        }
                    }
                }
            }
        }
        // Reversed to match the reversed layout manager, keeping the original order on screen from
        // left to right.
        list.reverse()
        adapter?.replaceData(list)
    }

    /**
     * 是否已有头像数据重复
     * */
    fun containsStar(id: String, stars: MutableList<StageStar>): Boolean {
        stars?.let {
            // A linear scan that returns on the first star whose id equals the given one.
            for (star in stars) {
                if (id == star.id) {
                    return true
                }
            }
            return false
        } ?: return false
    }

    /**
     * 填充房间名称和房间ID
     * */
    fun setContentData(result: StageRoomInfoResult) {
        findViewById<TextView>(R.id.tvRoomName).text = result.nickname ?: ""
        // The room number is shown after an ID prefix.
        findViewById<TextView>(R.id.tvRoomNub).text = "ID：" + result.mm_no
    }

    fun cleanup() {
        // Cancels every Retrofit call tagged with TAG, then stops the periodic refresh and the
        // audience request, and drops the observers that roomDataUnload added.
        RetrofitManager.cancelWithTag(TAG)
        mcountDownWorker?.cancel()
        request?.cancel()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            // Both keys rebuild the stage stars from the stored result; all other keys are
            // ignored.
            IssueKey.ISSUE_STAGE_START_PLAY, IssueKey.ISSUE_ROOM_INFO_REPULL -> {
                getRoomData()
            }
            else -> {}
        }
    }

    /**
     * 在Item上绘制Shadow
     */
    private inner class LeftShadowStrategy(shadowHeight: Float, paint: Paint) : ShadowStrategy(shadowHeight, paint) {
        /**
         * Attached lazily on the first createShader call, because createShader runs on every
         * frame; shown is set to true when the helper reports reaching the top or scrolling down,
         * and nothing here sets it back to false.
         */
        private var scrollHelper: RecyclerViewScrollHelper? = null
        private var shown = false

        override fun createShader(parent: RecyclerView): Shader {
            if (scrollHelper == null) {
                scrollHelper = RecyclerViewScrollHelper()
                scrollHelper?.attach(parent, object : RecyclerViewScrollHelper.CallbackAdapter() {
                    override fun onTopReached() {
                        shown = true
                    }

                    override fun onScrolledDown() {
                        super.onScrolledDown()
                        shown = true
                    }
                })
            }
            // Alpha runs from transparent at x = 0 to opaque at shadowHeight, so under DST_IN the
            // items fade toward the left edge.
            return LinearGradient(0f, 0f, shadowHeight, 0f, intArrayOf(Color.TRANSPARENT, Color.BLACK), null, Shader.TileMode.CLAMP)
        }

        override fun drawShadow(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (shown) {
                // Paints the mask only after scrolling has set shown, so the left edge stays sharp
                // before that.
                canvas.drawRect(RectF(shadowHeight, parent.width.toFloat(), 0f, 0f), paint)
            }
        }
    }

    private inner class RightShadowStrategy(shadowHeight: Float, paint: Paint) : ShadowStrategy(shadowHeight, paint) {
        private var shown = true

        override fun createShader(parent: RecyclerView): Shader {
            // Opaque at width minus shadowHeight, fading to transparent at the right edge: with a
            // 15 dp shadowHeight the last 15 dp of items fade out.
            return LinearGradient(parent.width - shadowHeight, 0f, parent.width.toFloat(), 0f, intArrayOf(Color.BLACK, Color.TRANSPARENT), null, Shader.TileMode.CLAMP)
        }

        override fun drawShadow(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Recomputed on every frame: the right fade appears only with more than 6 items, and a
            // missing adapter counts as 0.
            shown = parent.adapter?.itemCount ?: 0 > 6
            if (shown) {
                canvas.drawRect(RectF(parent.width - shadowHeight, parent.height.toFloat(), parent.width.toFloat(), 0f), paint)
            }
        }

    }

    /**
     * Both strategies share one Paint; createShader must be called and assigned to the paint
     * before drawShadow, because drawShadow draws with whatever shader the paint holds.
     */
    private abstract class ShadowStrategy(val shadowHeight: Float, val paint: Paint) {
        abstract fun createShader(parent: RecyclerView): Shader

        abstract fun drawShadow(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State)
    }

    /**
     * RecyclerView item渐变实现代码
     */
    private fun setupRankListAlphaStyle() {
        val paint = Paint()
        // Width of each fading edge.
        val shadowHeight = DisplayUtils.toAutoSizePixels(15).toFloat()
        val leftShadow = LeftShadowStrategy(shadowHeight, paint)
        val rightShadow = RightShadowStrategy(shadowHeight, paint)
        // DST_IN keeps the pixels already in the layer, scaled by the alpha of what is drawn over
        // them.
        val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        var layerId = 0
        findViewById<RecyclerView>(R.id.rvStarts).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(canvas, parent, state)
                // Opens an offscreen layer before the items are drawn; onDrawOver masks it and
                // closes it with the layerId shared between the two callbacks. From Lollipop the
                // flagless overload is used, while older levels pass ALL_SAVE_FLAG.
                layerId =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            canvas.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), paint)
                        } else {
                            canvas.saveLayer(0f, 0f, parent.width.toFloat(), parent.height.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
                        }
            }

            override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(canvas, parent, state)

                // The xfermode is set only for the mask pass, after the items are already in the
                // layer.
                paint.xfermode = xfermode
                paint.shader = leftShadow.createShader(parent)
                leftShadow.drawShadow(canvas, parent, state)

                paint.shader = rightShadow.createShader(parent)
                rightShadow.drawShadow(canvas, parent, state)

                // Cleared so that the next frame's saveLayer, which reuses this paint, is not made
                // with DST_IN.
                paint.xfermode = null
                // Restoring to the saved count composites the masked layer back onto the
                // RecyclerView's canvas.
                canvas.restoreToCount(layerId)
            }

        })
    }

    override fun roomDataUnload() {
        // Observers for start-play and room-info re-pull are added here and removed only in
        // cleanup.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAGE_START_PLAY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_INFO_REPULL, this)
    }

    override fun roomDataLoad(isFirst: Boolean) {
        // Takes a fresh room id, rebuilds the stars at once, then starts the ten-second refresh.
        roomId = LiveCommonData.getRoomId().toString()
        getRoomData()
        getRoomInfoTimely()
    }

    override fun onRoomExit() {
        // All teardown of requests, worker and observers happens on room exit.
        cleanup()
    }

    override fun onRoomDestroy() {

    }

}
