/*
 * Binds one room list entry to a card showing up to four star avatars, a corner tag, an audience
 * count, a live badge and a topic line. The corner tag is either three images around a text or a
 * single strip image. bindRoom is the only entry point: it calls the private setters in turn and
 * installs a click listener. The listener shows a toast for rooms that are not showing; otherwise
 * it hands a StarRoomInfo to ShowUtils.requestNetworkPermission and reports clickId to Sensors
 * tracking. All child lookups go through findViewCached, which memoizes views in viewCache until
 * clearViews.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.multiple_view.CardTopicView
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
open class RoomCardViewPkSqua @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : RelativeLayout( context, attrs, defStyleAttr ) {

    /**
     * findViewCached must not be called from here, because viewCache is declared at the bottom of
     * the class and Kotlin runs initializers in textual order, so the map is still null while this
     * block runs.
     */
    init {
        LayoutInflater.from ( context ).inflate ( R.layout.item_room_card_pk_1_1, this, true )
    }

    /**
     * May be called again when the card is reused. The click listener is replaced and captures the
     * new roomData. Most fields are overwritten, and setStars clears slots that get no
     * picture.
     */
    fun bindRoom(roomData: RoomListResult.Data, clickId: String) {
        setStars ( roomData )
        bindCornerTags ( roomData.getCorner_v6(), roomData.getStrip_url_v5() );
        setLiveCount ( roomData.isLive, roomData.getHeat () )
        setLiveState ( roomData.isLive )
        (findViewCached ( R.id.cardTopic ) as CardTopicView?)
                ?.setTopicDrawable ( roomData )
        (findViewCached ( R.id.cardTopic ) as CardTopicView?)
                ?.applyTextStyle ( 13F, 2 )
        (findViewCached ( R.id.cardTopic ) as CardTopicView?)
                ?.setTopicText ( roomData.showInfo?.title ?: "" )
        if (StringUtils.isEmpty(roomData.appCoverUrl)) {
            roomData.coverUrl
        }
        // isShowing is read at tap time from the captured roomData, not when the card was bound.
        setOnClickListener { view ->
            if (!roomData.isShowing) {
                PromptUtils.showToast("当前房间未开播，看看其他房间吧...")
                return@setOnClickListener
            }
            ShowUtils.requestNetworkPermission(context, StarRoomInfo(roomData.isLive, roomData.id, roomData.id,
                    roomData.picUrl, roomData.picUrl, roomData.nickName, 0, 0,
                    "", roomData.getmVisitorCount(), 0, roomData.followers,
                    roomData.vtype, roomData.liveType, roomData.finance,
                    roomData.extension_type))
            SensorsAutoTrackUtils.getInstance().trackElementId(clickId)
        }
    }

    /**
     * Both tag views are hidden first so at most one ends up visible. A non-null v6 shows the
     * three-part tag only when its text and all three image urls are non-empty, and otherwise
     * shows neither tag. A null v6 shows the strip image sized 93 by 20 auto-size pixels.
     */
    private fun bindCornerTags(v6: RoomListResult.Data.CornerV6?, stripUrlV5: String?) {
        setStarHeadTagVisibility ( View.GONE )
        setStarTagVisibility ( View.GONE )
        if (v6 != null) {
            if (!TextUtils.isEmpty ( v6.text ) && !TextUtils.isEmpty ( v6.left_img )
                    && !TextUtils.isEmpty ( v6.middle_img ) && !TextUtils.isEmpty ( v6.right_img ) ) {
                setStarTagVisibility ( View.VISIBLE );
                (findViewCached ( R.id.tvCorer ) as TextView).text = v6.text
                // Adding 0.5 before toInt rounds the measured text width to the nearest pixel, for
                // example 41.6 becomes 42.1 and then 42. The middle image gets exactly that width
                // so it spans the text, while the side images pass Integer.MAX_VALUE as their
                // width.
                val width = (( findViewCached ( R.id.tvCorer ) as TextView)
                        .paint .measureText(v6.text) + 0.5f).toInt()
                ImageUtils.loadSized ( (findViewCached ( R.id.imgLeft ) as ImageView?),
                        v6.left_img, Integer.MAX_VALUE, DisplayUtils.toAutoSizePixels(20), 0);
                ImageUtils.loadSized ( (findViewCached ( R.id.imgMiddle ) as ImageView?),
                        v6.middle_img, width, DisplayUtils.toAutoSizePixels(20), 0)
                ImageUtils.loadSized ( (findViewCached ( R.id.imgRight ) as ImageView?),
                        v6.right_img, Integer.MAX_VALUE, DisplayUtils.toAutoSizePixels(20), 0)
            }
        } else {
            setStarHeadTagVisibility ( View.VISIBLE )
            ImageUtils.loadSized ( (findViewCached ( R.id.id_room_head_tag ) as ImageView?),
                    stripUrlV5, DisplayUtils.toAutoSizePixels(93),
                    DisplayUtils.toAutoSizePixels(20), 0)
        }
    }

    private fun setStarTagVisibility(visibility: Int) {
        (findViewCached ( R.id.llCorer ) as LinearLayout).visibility = visibility
    }

    private fun setStarHeadTagVisibility(visibility: Int) {
        (findViewCached ( R.id.id_room_head_tag ) as ImageView).visibility = visibility
    }

    /**
     * Counts strictly above 10000 use formatTenThousands plus a "w" suffix, so 12345 takes that
     * branch while exactly 10000 still goes through formatCount; rooms that are not live show
     * empty text.
     */
    private fun setLiveCount(isLiving: Boolean, currentCount: Int) {
        if(isLiving) {
            if (currentCount > 10000) {
                ( findViewCached ( R.id.tvLiveNum ) as DinNumTextView )
                        .text = StringUtils.formatTenThousands(currentCount.toLong()) + "w"
            } else {
                (findViewCached ( R.id.tvLiveNum ) as DinNumTextView)
                        .text = StringUtils.formatCount(currentCount.toLong())
            }
        }else {
            ( findViewCached ( R.id.tvLiveNum ) as DinNumTextView )
                    .text = ""
        }
    }

    private fun setLiveState(isLive : Boolean) {
        if (isLive) {
            (findViewCached ( R.id.live_state ) as RoundRelativeLayout)
                    .visibility = VISIBLE;
        } else {
            (findViewCached ( R.id.live_state ) as RoundRelativeLayout)
                    .visibility = GONE;
        }
    }

    /**
     * pos advances for every entry, including ones with a null pic, so each entry keeps its own
     * slot. Entries past the fourth are skipped by the size check, and a null pic leaves that
     * slot empty.
     */
    private fun setStars(roomData: RoomListResult.Data) {
        val star4Star : Array<RoundImageView> = arrayOf ( findViewCached ( R.id.star1 ) as RoundImageView,
                findViewCached ( R.id.star2 ) as RoundImageView,
                findViewCached ( R.id.star3 ) as RoundImageView,
                findViewCached ( R.id.star4 ) as RoundImageView
                )
        var pos = 0
        val lis : MutableList<ImageView> = mutableListOf(*star4Star)
        lis.forEach { ImageUtils.clearImage ( it ) }
        (roomData.multiRoomStarDataList).forEach {
            val pic = it.pic
            if (pic != null && pos < lis.size) {
                ImageUtils.loadSized ( lis [ pos] , pic,
                        DisplayUtils.toAutoSizePixels(24),
                        DisplayUtils.toAutoSizePixels(24), R.drawable.default_star_img )
            }
            pos ++
        }
    }

    /**
     * An id with no child is not cached, since return null exits before getOrPut inserts; callers
     * using non-null casts throw on such ids.
     */
    fun findViewCached(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            this.findViewById(resId) ?: return null
        }
    }

    // 清除已缓存的视图
    fun clearViews() {
        // Needed if children are ever replaced, since cached references would otherwise point at
        // views no longer in the layout.
        viewCache.clear()
    }

    /**
     * Declared after the init block, so it is assigned only once the layout inflation in init has
     * finished.
     */
    private val viewCache = mutableMapOf<Int, View>()

}
