/*
 * Renders one seat of a multi-seat live room. It reads the seat's PosBean from
 * ShenHaoRoomLiveManager by the seat's index, then switches between a video surface, an avatar
 * with a mic icon, a connecting animation and an empty-seat icon. liveManager must be assigned
 * before bind(). bind() also sets the user id that onSoundLevelInfo later matches against incoming
 * stream levels. Child views are looked up once and kept in a map until clearViewCache(). The view
 * registers itself with RoomRouter, so room load and exit callbacks cancel or unregister its
 * tagged requests.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.faceunity.utils.DensityUtil
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.NONE
import com.welnotix.android.activity.mobile.room.SEAT_ONE
import com.welnotix.android.activity.mobile.room.SEAT_SEVEN
import com.welnotix.android.activity.mobile.room.SEAT_TWO
import com.welnotix.android.activity.mobile.room.SEAT_ZERO
import com.welnotix.android.activity.mobile.room.STATE_ONE
import com.welnotix.android.activity.mobile.room.STATE_TWO
import com.welnotix.android.activity.mobile.room.STATE_ZERO
import com.welnotix.android.activity.mobile.room.ShenHaoRoomLiveManager
import com.welnotix.android.activity.mobile.room.buildBigRateKey
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.To
import com.welnotix.android.cloudapi.result.BigrRoomItemResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.TextureVideoViewOutlineProvider
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.live.LevelSpanUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo

@NBSInstrumented
class RoomShenhaoVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy {
    /**
     * Also used as the request tag when RetrofitManager cancels or unregisters this view's
     * requests below.
     */
    val TAG = "RoomShenhaoVideoView"
    lateinit var liveManager: ShenHaoRoomLiveManager
    /**
     * Seat index. Seat 0 is treated differently in bind() and in click handling: an empty seat 0
     * is recognised by status SEAT_ZERO rather than by uid.
     */
    var pos: Int = 0
    val surface: TextureView //播放器
        get() = getCachedView(R.id.surface) as TextureView

    /**
     * Maps a view id to its lookup result; entries are reused across binds until clearViewCache()
     * empties the map.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * A null lookup is stored but searched again on the next call, because getOrPut treats a
     * stored null as absent.
     */
    private fun <T : View> getCachedView(id: Int): T {

        return viewCache.getOrPut(id) { findViewById(id) }
                as T
    }
    /**
     * Uid of the user shown in this seat, refreshed by bind(). Zero or less means no user, and
     * then onSoundLevelInfo ignores every event.
     */
    var mCurrentUserId: Long = 0
    init {
        // Registering under the current room's router key is what delivers the ControllerProxy
        // callbacks below to this view.
        RoomRouter.register(LiveCommonData.getRoomId(), this)
        // 座位序号来自布局中的 tag
        pos = tag.toString().toInt()
        // Inflation attaches the layout to this FrameLayout, so getCachedView can only find
        // children from here on; the surface lookups below depend on this order.
        LayoutInflater.from(context).inflate(R.layout.room_shenhao_videoview, this, true)
        // Rounded clipping of the surface relies on view outlines, which exist from Lollipop;
        // older devices keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (getCachedView(R.id.surface) as TextureView).outlineProvider = TextureVideoViewOutlineProvider(
                DensityUtil.a(4.0f, context))
            (getCachedView(R.id.surface) as TextureView).clipToOutline = true
        }



    }
    /**
     * Starts a one-loop ripple on the avatar when this seat's user is heard. It fires only while
     * the avatar layer is visible (not in video), only when the animation's a() check returns
     * false, and only when the stream ID contains the key built from mCurrentUserId.
     */
    fun onSoundLevelInfo(info: ZegoSoundLevelInfo?) {
        if (mCurrentUserId <= 0) {
            return
        }
        if (info != null && getCachedView<RelativeLayout>(R.id.layoutHeadImg).visibility == View.VISIBLE) {
            if (!getCachedView<SVGAImageView>(R.id.svgaStarAvatar).a()) {
                if (info.streamID.contains(buildBigRateKey(mCurrentUserId))) {
                    startSvga(getCachedView(R.id.svgaStarAvatar), "svga/audio_ripple.svga", 1)
                }
            }
        }
    }

    /**
     * Parsing is asynchronous. The view is made visible, given its loop count and started only in
     * onComplete, and a parse error leaves it unchanged. Callers here pass loops 1 for the
     * speaking ripple and 0 for the connecting animation.
     */
    fun startSvga(svag: SVGAImageView, path: String = "svga/audio_ripple.svga", loops: Int) {
        SVGAParser.b.b().a(path, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svag.visibility = View.VISIBLE
                svag.loops = loops
                svag.setImageDrawable(SVGADrawable(videoItem))
                svag.b()
            }

            override fun onError() {

            }
        })
    }

    fun bind() {
        // setPos copies this view's index into the bean; showSeatUser later reads it back as
        // bean.pos for isPosVideo.
        val bean = liveManager.getPosBean(pos).apply {
            pos = this@RoomShenhaoVideoView.pos
        }
        mCurrentUserId=bean.uid
        // An empty picture URL loads the default background resource instead of a blurred image.
        if (bean.pic.isNotEmpty()) ImageUtils.loadBlurredUrl(getCachedView<NiceImageView>(R.id.imgBottomlBg), bean.pic, 20, R.drawable.bigr_video_bg, 200, 100
        ) else ImageUtils.loadResource(getCachedView<NiceImageView>(R.id.imgBottomlBg), R.drawable.bigr_video_bg)

        // The surface is shown only when the seat is a video seat and its status is SEAT_SEVEN;
        // any other combination hides it.
        if (bean.isVideo() && bean.status == SEAT_SEVEN) getCachedView<TextureView>(R.id.surface).visibility = View.VISIBLE else getCachedView<TextureView>(R.id.surface).visibility = View.GONE

        getCachedView<TextView>(R.id.tvNickName).text = bean.nickname
        //公会及徽章
        bean.family?.let {
            getCachedView<LinearLayout>(R.id.layoutFamily).visibility = View.VISIBLE
            LevelSpanUtils.showBadgeText(
                context,
                getCachedView<TextView>(R.id.tvFamily),
                it.getWeekSupport(),
                12, 8,
                it.getBadgeName()
            )
            getCachedView<TextView>(R.id.tvFamilyName).text = it.badgeName
        } ?: run { getCachedView<LinearLayout>(R.id.layoutFamily).visibility = View.GONE }
    // Seat 0 counts as empty only when its status is SEAT_ZERO; other seats count as empty when
    // uid is not positive.
    if(pos==0){
        if (bean.status == SEAT_ZERO){
              showEmptySeat()
        }else{
            showSeatUser(bean)
        }
    }else{
        if (bean.uid > 0){
            showSeatUser(bean)
        }else{
            showEmptySeat()
        }
    }

     //座位点击监听
        if(liveManager.isLiveHost()){
            getCachedView<RoundRelativeLayout>(R.id.videoItemLayout).setOnClickListener {
                liveManager.mCurrentPosBean = bean
                // Host on seat 0: SEAT_ZERO opens the publish choice, and any other status opens
                // the live sheet in STATE_ZERO. Host on other seats: NONE resets, SEAT_ONE offers
                // cancel-invite, SEAT_SEVEN opens STATE_TWO, and other statuses only record the
                // current bean.
                if(pos==0){
                    if(bean.status==SEAT_ZERO) liveManager.showPublishTypeSheet() else{
                        liveManager.showOnLiveSheet(STATE_ZERO)
                    }
                }else{
                    if (bean.status==NONE){
                        liveManager.resetState()
                    }else if(bean.status==SEAT_ONE){
                        liveManager.showCancelInviteSheet()
                    }else if(bean.status==SEAT_SEVEN) {
                        liveManager.showOnLiveSheet(STATE_TWO)
                    }
                }
            }
        }else{
            getCachedView<RoundRelativeLayout>(R.id.videoItemLayout).setOnClickListener {
                liveManager.mCurrentPosBean = bean
                // Viewer on their own seat: the live sheet opens only while the status is
                // SEAT_SEVEN. Viewer on another occupied seat: a gift-dialog request is broadcast,
                // built from the bean's id, nickname and picture. On an empty seat the click only
                // records the current bean.
                if(bean.uid==UserUtils.getUserId().toLong() ){
                    if (bean.status==SEAT_SEVEN)
                        liveManager.showOnLiveSheet(STATE_ONE)
                }else if(bean.uid>0){
                    val to=To()
                    to.id=(bean.uid)
                    to.nickName=(bean.nickname)
                    to.pic=(bean.pic)
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, to)
                }
            }
        }

    }
/**
 * Resets the seat to its placeholder. It stops the connecting animation, hides that layer and the
 * mic icon, and shows the avatar with an add icon for the host or a lock icon for everyone else.
 */
private fun showEmptySeat() {
    getCachedView<SVGAImageView>(R.id.sivConnecting)?.a(true)
    getCachedView<RoundRelativeLayout> (R.id.layoutConnecting).visibility = View.GONE
    getCachedView<RelativeLayout>(R.id.layoutHeadImg).visibility = View.VISIBLE
    if (liveManager.isLiveHost())
        ImageUtils.loadResource(
            getCachedView<RoundImageView>(R.id.imgAvatar),
            R.drawable.icon_star_add
        )
    else ImageUtils.loadResource(
        getCachedView<RoundImageView>(R.id.imgAvatar),
        R.drawable.icon_star_lock
    )
    getCachedView<ImageView>(R.id.imgMic).visibility = View.GONE
}

/**
 * Does nothing when uid is not positive, so a seat 0 with a non-SEAT_ZERO status and no uid keeps
 * whatever the previous bind drew.
 */
private fun showSeatUser(bean: BigrRoomItemResult.PosBean) {
    val pos = bean.pos
    if (bean.uid > 0) {
        ImageUtils.loadWithPlaceholder(
            getCachedView<RoundImageView>(R.id.imgAvatar),
            bean.pic,
            R.drawable.default_room_user
        )
        // 隐藏加载中
        if (bean.status != SEAT_ONE && bean.status != SEAT_TWO) {

            // For any status other than SEAT_ONE and SEAT_TWO, the connecting layer is hidden and
            // its animation stopped before the avatar layer is decided.
            getCachedView<RoundRelativeLayout>(R.id.layoutConnecting).visibility = View.GONE
            getCachedView<SVGAImageView>(R.id.sivConnecting).a(true)
        }
    // 视频中隐藏头像
    if (liveManager.isPosVideo(pos))
            getCachedView<RelativeLayout>(R.id.layoutHeadImg).visibility = View.GONE
     else
            getCachedView<RelativeLayout>(R.id.layoutHeadImg).visibility = View.VISIBLE
        updateMicIcon(bean)
            // SEAT_ONE and SEAT_TWO show the connecting layer. The loading animation starts only
            // when a() returns false, so repeated binds in these states do not restart it.
            if (bean.status == SEAT_ONE || bean.status == SEAT_TWO) {
            getCachedView<RoundRelativeLayout>(R.id.layoutConnecting).visibility = View.VISIBLE
            if (!getCachedView<SVGAImageView>(R.id.sivConnecting).a())
                startSvga(getCachedView(R.id.sivConnecting), "svga/wait_loading.svga", 0)
        }

    }

}

    /**
     * The mic icon appears only when the status is SEAT_SEVEN and isVoice is false. For example,
     * SEAT_SEVEN with isVoice true, or any other status, hides it.
     */
    fun updateMicIcon(bean: BigrRoomItemResult.PosBean) {
        if (bean.status == SEAT_SEVEN) {
            if (bean.isVoice) {
                getCachedView<ImageView>(R.id.imgMic).visibility = View.GONE
            } else {
                getCachedView<ImageView>(R.id.imgMic).visibility = View.VISIBLE
            }
        }else{
            getCachedView<ImageView>(R.id.imgMic).visibility = View.GONE

        }

    }


    override fun roomDataLoad(load: Boolean) {
        // Cancels this view's tagged requests whatever the value of load.
        RetrofitManager.cancelWithTag(TAG)
    }

    override fun onRoomExit() {
        RetrofitManager.unregister(TAG)
    }

    override fun onRoomDestroy() {
    }

    override fun roomDataUnload() {

    }

    /**
     * Needed whenever this view's children are replaced; otherwise the cached references would
     * still point to the old views.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
