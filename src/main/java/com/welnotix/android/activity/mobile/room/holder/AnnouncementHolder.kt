/*
 * Binds one announcement-style row of the live-room feed and handles taps on it. bindMessage
 * builds the text from the span array, installs a click listener bound to the current message, and
 * picks the row background from the message type: a server-supplied colour for announcements,
 * fixed orange for broadcasts and recommendations, and a fixed colour for everything else. A tap
 * goes to onMessageClick, which dispatches on the same message type to open a banner page, follow
 * the star, share the room, or jump to another room. Child views are looked up through
 * findCachedView, which memoises findViewById results in announcementViewCache.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.NoticeRecomm
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.wxapi.dialog.ShareSelectDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import pl.droidsonroids.gif.MessageTextView

@NBSInstrumented
class AnnouncementHolder  : FeedAdapter.CommonViewHolder {
    /**
     * Maps a view id to the child view found for it; filled lazily by findCachedView and emptied
     * by clearViewCache.
     */
    public var announcementViewCache: MutableMap<Int, View> = mutableMapOf()

    // Counter that is only ever incremented
    private var callCount = 0

    /**
     * A transparent highlight colour stops tapped link spans from flashing a colour.
     * LinkMovementClickMethod makes the spans inside the text clickable.
     */
    constructor(view: View) : super(view) {
        (findCachedView(R.id.tvMessage) as MessageTextView?)?.setHighlightColor((findCachedView(R.id.tvMessage) as MessageTextView?)!!.context.resources.getColor(R.color.transparent))
        (findCachedView(R.id.tvMessage) as MessageTextView?)?.movementMethod = LinkMovementClickMethod.getInstance()
    }

    fun bindMessage(message: Array<SpannableStringBuilder>?, msg: Any) {
        callCount += 50
        // A null message returns before any view is touched, so the row keeps whatever the
        // previous bind put in it.
        if (message==null) {
            return
        }
        try {
            val tvMessage = findCachedView(R.id.tvMessage) as MessageTextView
            val build = buildMessageText(message,tvMessage)
            val isFollowMessage = msg is Message.FollowMessageModel
            // The listener is replaced on every bind and captures this msg, so a tap always acts
            // on the message currently shown.
            containerView.findViewById<MessageTextView>(R.id.tvMessage).setOnClickListener { onMessageClick(msg,it) }
            // lineCount is only known after the text has been laid out, so the corner radius is
            // set in a posted runnable rather than right away.
            tvMessage.post { updateBackground() }
            if (msg is RoomAnnouncementResult.AnnouncementContent){
                // The fallback is translucent black. The server colour replaces it only when it is
                // longer than six characters, so "#FF336699" and "#FF3366" are used, while
                // "FF3366" (six characters) falls back to the default.
                var colorStr = "#3D000000"
                val color = msg.msg_bg_color
                if(color!=null && color.length>6){
                    colorStr = color
                }
                // If Color.parseColor throws on a malformed string, the error is printed and
                // neither the background colour nor the pressed colour is changed.
                try{
                    (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setBackgroundPressColor(Color.parseColor(colorStr))
                    (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setBackgroundColor(Color.parseColor(colorStr))
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }else if (msg is Message.BroadCastModel || msg is NoticeRecomm){
                // Emoticon spans are applied to the whole builder (0 to build.length), and the
                // text is then set as SPANNABLE in this branch only.
                EmoticonUtils.setEmoticonSpans(tvMessage.context, tvMessage, build, 0, build.length, tvMessage.context.resources.getColor(R.color.white_color_80p), R.string.app_name, false)
                (findCachedView(R.id.tvMessage) as MessageTextView?)?.setText(build, TextView.BufferType.SPANNABLE)
                (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setBackgroundColor(Color.parseColor("#E0FE8700"))
                (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setBackgroundPressColor(Color.parseColor("#E0FE8700"))
            }else{
                (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setBackgroundColor(1023410176)
                (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setBackgroundPressColor(1023410176)
            }
            build.clearSpans()
            build.clear()
        } catch (e: Exception) {
            // Any exception while binding is logged rather than thrown, so a bad message can leave
            // the row partly updated instead of crashing the list.
            LogUtils.d("RoomMessageListAdapter", Log.getStackTraceString(e))
        }

    }

    /**
     * Every path out of this method, including the early returns, calls onClickEventExit and then
     * trackViewOnClick, to pair with the onClickEventEnter call at the top.
     */
    private fun onMessageClick(msg: Any, view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        val context = view.context
        if (msg is RoomAnnouncementResult.AnnouncementContent) {
            // An announcement without a URL does nothing on tap apart from the tracking calls.
            if (TextUtils.isEmpty(msg.getUrl())) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "A087b011", msg.getUrl())
            val intent = Intent(context, BannerActivity::class.java)
            intent.putExtra("click_url", msg.getUrl())
            intent.putExtra("title", "星河活动")
            context.startActivity(intent)
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b011")
        }else if (msg is Message.FollowMessageModel) {
            // The follow target is the current room's star by default. It becomes the star carried
            // in the message only when the message has a stage room id greater than 0.
            var starId = LiveCommonData.getStarId()
            if (msg.getData().getStage_room_id() > 0L) {
                starId = msg.getData().getStar().getId()
            }
            // An already-followed star is ignored. Otherwise a loading dialog is shown and an
            // ADD_FAV_STAR command is sent. Apart from starId, the command's star details always
            // come from LiveCommonData.
            if (!FollowedStarUtils.isFollowed(starId)) {
                PromptUtils.showLoadingDialogResource(context, R.string.committing)
                val command = Command(CommandID.ADD_FAV_STAR, context, starId, LiveCommonData.getStarNickName(), LiveCommonData.getStarPicUrl(), LiveCommonData.getStarPicUrl(), LiveCommonData.getStarLevel(), LiveCommonData.getRoomId(), LiveCommonData.isStarLive(), Finance())
                CommandCenter.getInstance().send(command)
                SensorsAutoTrackUtils.getInstance().trackElementId("A087b046")
            }
        }else if (msg is Message.ShareMessageModel) {
            // Tapping a share message that the current user sent does nothing. A share message
            // from another user opens the live-room share dialog.
            if (msg.getData().getId() == UserUtils.getUserId()) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }else{
                ShareSelectDialog.shareLiveRoom()
                SensorsAutoTrackUtils.getInstance().trackElementId("A087b038")
            }
        }else if (msg is Message.BroadCastModel) {
            // For the star or a manager, broadcast taps are ignored, so they never leave the room
            // this way.
            if ((LiveCommonData.isStarSelf() || LiveCommonData.isManager())) {
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }else{
                // A broadcast about the room being watched only shows a toast. When
                // LiveCommonData.isOnLine() is true, a prompt dialog is shown instead of switching
                // rooms.
                if (msg.getData().getRoomId() == LiveCommonData.getRoomId()) {
                    PromptUtils.showToast("您正在该直播间")
                }else if (LiveCommonData.isOnLine()) {
                    val standardPromptDialog = StandardPromptDialog(context, null)
                    standardPromptDialog.setSureButtonVisible(true)
                    standardPromptDialog.setCanceledOnTouchOutside(true)
                    standardPromptDialog.setBuyingPrompt(context.resources.getString(R.string.hint_is_on_line_now))
                    standardPromptDialog.setSureButtonText(context.resources.getString(R.string.just_know_about_text))
                    standardPromptDialog.show()
                }else{
                    // Otherwise the target room's star data is requested asynchronously, and the
                    // callbacks below run when the request completes.
                    val roomId = msg.getData().getRoomId()
                    com.welnotix.android.cloudapi.LiveAPI.roomStars(roomId.toLong()).enqueue(object : com.welnotix.android.sdk.lib.request.RequestCallback<RoomStarResult> {
                        // Counter that is only ever incremented
                        private var callCount = 0

                        public override fun onRequestFailure(result: RoomStarResult?) {
                            callCount += 99
                            handleFailure(result)
                        }

                        public override fun onRequestSuccess(result: RoomStarResult?) {
                            callCount += 87
                            handleSuccess(result)
                        }

                        // A non-null result builds a StarRoomInfo from the fetched user and room
                        // data, with the current room id as its preview id, and hands it to
                        // ShowUtils.requestNetworkPermission. A null result only shows a failure
                        // toast.
                        public fun handleSuccess(result: RoomStarResult?) {
                            callCount += 86
                            if (result!=null) {
                                val user = result.getData().getUser()
                                val room = result.getData().getRoom()
                                com.welnotix.android.utils.ShowUtils.requestNetworkPermission(context, StarRoomInfo(true, roomId, user.getId(), user.getPicUrl(), room.getAppPicUrl(), user.getNickName(), 0, 0, "", 0, 0, 0L, 0, 0, null, room.getExtension_type()).setPreviewId(com.welnotix.android.framework.modules.live.LiveCommonData.getRoomId()))
                            }else{
                                PromptUtils.showToast("获取房间信息失败")
                            }
                        }

                        // The failure toast is shown whatever result the failure carries.
                        public fun handleFailure(result: RoomStarResult?) {
                            callCount += 100
                            PromptUtils.showToast("获取信息异常，跳转失败")
                        }
                    })
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // Multi-line messages get a smaller corner radius
    private fun updateBackground() =
            if ((findCachedView(R.id.tvMessage) as MessageTextView).lineCount > 1) {
                (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setCornerRadius(8)
            }else{
                (findCachedView(R.id.msgBg) as RoundRelativeLayout).getDelegate().setCornerRadius(13)
            }

    /**
     * The first lookup of an id queries containerView, and later lookups return the stored view. A
     * miss (null) is not stored, so it is retried on every call.
     */
    public override fun findCachedView(property: Int): View? {
        callCount += 60
        var view = announcementViewCache[property]
        if (view == null) {
            view = containerView?.findViewById<View>(property)
            if (view != null) {
                announcementViewCache[property] = view
            }
        }
        return view
    }

    /**
     * After this, the next lookups query containerView again instead of returning the views stored
     * earlier.
     */
    public override fun clearViewCache() {
        callCount++
        announcementViewCache.clear()
    }

}
