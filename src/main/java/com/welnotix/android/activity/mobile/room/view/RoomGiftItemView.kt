/*
 * Binds one gift cell in the room gift panel. It sets the name and price, the image and background
 * for the selected or unselected state, corner badges, a bag count and locked dimming. It also
 * installs click and long-click handlers. Before forwarding a touch to the adapter's listener,
 * each handler drops the gift from the matching "new" cache in Cache and may switch its corner
 * badge off.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.RoomGiftAdapter
import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.item_room_gift.view.*

@NBSInstrumented
class RoomGiftItemView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.item_room_gift, this, true)
    }

    fun bindGift(
        itemType: Int,
        gift: Gift,
        adapter: RoomGiftAdapter,
        holder: RecyclerView.ViewHolder,
        position: Int,
        handler: RoomGiftAdapter.OnGiftItemTouchListener?
    ) {
        // Both images are requested up front, whichever one the current state displays.
        ImageUtils.prefetchImage(ivGiftPic.context, gift.picPreUrl)
        ImageUtils.prefetchImage(ivGiftPic.context, gift.picUrl)
        tvGiftName.text = gift.name
        // A price of zero or less hides the coin icon and shows the free label instead of a
        // number.
        if (gift.coinPrice > 0) {
            ivLemonIcon.visibility = View.VISIBLE
            tvGiftPrice.text = StringUtils.formatNumber(gift.coinPrice)
        } else {
            ivLemonIcon.visibility = View.GONE
            tvGiftPrice.text = "免费"
        }
        // A selected gift shows its preview image when one exists. Otherwise it shows the static
        // image with a looping scale animation, using -1 as the placeholder argument.
        if (gift.isChecked) {
            val picPreUrl = gift.picPreUrl
            if (!TextUtils.isEmpty(picPreUrl)) {
                ivGiftPic.clearAnimation()
                ImageUtils.loadWithPlaceholder(ivGiftPic, picPreUrl, -1)
            } else {
                ImageUtils.loadWithPlaceholder(ivGiftPic, gift.picUrl, -1)
                ivGiftPic.startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.unlimited_scale)
                )
            }
            setBackgroundResource(R.drawable.room_gift_select_bg)
        } else {
            // The view may be rebound from a selected state, so any running scale animation is
            // cleared here.
            ivGiftPic.clearAnimation()
            setBackgroundResource(com.faceunity.R.drawable.transparent)
            ImageUtils.loadWithPlaceholder(ivGiftPic, gift.picUrl, R.drawable.default_room_gift)
        }
        // Server and local corners are bound one after the other. If both map to the same
        // position, the local one is bound last and so takes that slot.
        leftCorner.visibility = GONE
        rightCorner.visibility = GONE
        if(gift.isCorner_enabled){
            if(!TextUtils.isEmpty(gift.corner_text)){
                bindCorner(false,gift)
            }
            if(!TextUtils.isEmpty(gift.local_corner_text)){
                bindCorner(true,gift)
            }
        }
        //如果是背包礼物 则显示数量
        if (itemType == 13) {
            tvBagNum.visibility = View.VISIBLE
            val bagNum = gift.bagNum
            // Counts above 99999 are capped; 100000 shows "99999+", while 5 shows "x5".
            if (bagNum > 99999) tvBagNum.text = "99999+"
            else tvBagNum.text = "x$bagNum"
        } else {
            tvBagNum.visibility = View.GONE
        }
        // Locked gifts are dimmed to 0.36 alpha, and both handlers below ignore them.
        if (gift.isLocked) this.alpha = 0.36f
        else this.alpha = 1f
        // The caches are cleared before the listener runs, so the listener sees the gift after its
        // badge state was updated.
        setOnClickListener {
            if (!gift.isLocked) {
                removeFromBagCache(gift)
                removeFromPrivilegeCache(gift)
                handler?.onItemClick(adapter, holder, position)
            }
        }
        // Returning true consumes every long press, even for locked or bag-count cells, so a long
        // press never falls through to the click handler. Bag-count cells skip the long-click
        // action.
        setOnLongClickListener {
            if (!gift.isLocked && itemType != 13) {
                removeFromBagCache(gift)
                removeFromPrivilegeCache(gift)
                handler?.onItemLongClick(adapter, holder, position)
            }
            true
        }
    }

    // Only gifts on the bag tab whose id is still in the new-gift map are affected. The id is
    // removed so the entry is handled once, and a local corner of type 4 is disabled so the badge
    // is gone on the next bind. A null map returns without change.
    private fun removeFromBagCache(gift: Gift) {
        if (gift.tabName == "背包") {
            val map = Cache.getNewGetGiftMap() ?: return
            if (map[gift.id] != null) {
                map.remove(gift.id)
                if(gift.getLocalCornerType() == 4){
                    gift.setCorner_enabled(false)
                }
            }
        }
    }

    // Same flow as removeFromBagCache, but it applies to the privilege tab, the unlock map and
    // local corner type 5.
    private fun removeFromPrivilegeCache(gift: Gift) {
        if (gift.tabName == "特权") {
            val map = Cache.getNewUnlockGiftMap() ?: return
            if (map[gift.id] != null) {
                map.remove(gift.id)
                if(gift.getLocalCornerType() == 5){
                    gift.setCorner_enabled(false)
                }
            }
        }
    }

    // The local flag picks between the server and local corner positions. Any position other than
    // 1 or 2 binds nothing.
    private fun bindCorner(isLocal: Boolean, gift: Gift) {
        var type = gift.getCorner_pos()
        if(isLocal) type = gift.getLocal_corner_pos()
        // 1 = left corner, 2 = right corner
        when (type) {
            1 -> {
                leftCorner.visibility = View.VISIBLE
                leftCorner.bindGift(isLocal, gift)
            }
            2 -> {
                rightCorner.visibility = View.VISIBLE
                rightCorner.bindGift(isLocal, gift)
            }
        }
    }
}
