/*
 * Binds Photo items into a grid where encrypted photos load as a blurred thumbnail with a lock tag
 * and other photos load plain. A tap on a plain photo publishes the whole list to
 * PPConstant.photos and opens PPGalleryActivity at that row. A tap on an encrypted photo unlocks
 * it through the API when UserUtils.isHighNobility() is true, and otherwise shows
 * PrivatePayTipDialog. Both unlock paths end in unlockPhotoAndRefresh, which clears the flag in
 * the adapter's own list, redraws and posts on the "photo_private_refresh" event bus channel.
 */
package com.elvedor.android.adapter

import android.content.Context
import android.content.Intent
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.PPGalleryActivity
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.dialog.PrivatePayTipDialog
import com.elvedor.android.repo.RetrofitRepo
import jp.wasabeef.glide.transformations.BlurTransformation

class PPPhotoAdapter : BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.pp_item_photo) {

    /**
     * Holds the last pay dialog so that showPayDialog can skip making a second one while it is
     * still showing.
     */
    var payDialog: PPUnifyPayDialog? = null

    override fun convert(holder: BaseViewHolder, item: Photo) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: Photo) {
        val imageView = holder.getView<RoundedImageView>(R.id.image_photo)
        // The position is captured at bind time, and the click lambda uses this value, so it is
        // the row's position as of its last bind.
        val adapterPosition = holder.adapterPosition
        // Private photos are shown blurred with a lock tag
        if (item.encrypt == true) {
            GlideApp.with(context).load(ImageUtils.withThumbnailWidth(item.url, 280))
                .placeholder(R.drawable.bg_photo_empty)
                .apply(RequestOptions().transform(BlurTransformation(25, 3)))
                .into(imageView)
            // Both branches set the lock tag explicitly, because a recycled row view would
            // otherwise keep the previous photo's tag visibility.
            holder.setGone(R.id.image_lock_tag, false)
        } else {
            GlideApp.with(context).load(ImageUtils.withThumbnailWidth(item.url, 280))
                .placeholder(R.drawable.bg_photo_empty)
                .into(imageView)
            holder.setGone(R.id.image_lock_tag, true)
        }
        holder.itemView.setOnClickListener {
            // The check "encrypt == true" treats a null flag as not encrypted, so such photos open
            // in the gallery.
            if (item.encrypt == true) {
                if (UserUtils.isHighNobility()) {
                    unlockPhoto(item, data)
                } else {
                    showPayPrivateDialog(context, item, data)
                }
            } else {
                val intent = Intent(context, PPGalleryActivity::class.java)
                intent.putExtra("page_index", adapterPosition)
                // The gallery reads its list from the shared PPConstant.photos, so the list must
                // be set before startActivity; the cast requires the adapter's data to be an
                // ArrayList.
                PPConstant.photos = data as ArrayList<Photo>
                context.startActivity(intent)
            }
        }
    }

    private fun unlockPhoto(item: Photo, data: List<Photo>) {
        // On success it shows a toast and unlocks locally. On failure it shows the server message,
        // or a default text when the result is null.
        RetrofitRepo.getApiService().unlockPrivatePhoto(item.id).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(t: BaseResult) {
                PromptUtils.showToast("成功解锁私密图片")
                unlockPhotoAndRefresh(item, data)
            }

            override fun onRequestFailure(t: BaseResult?) {
                PromptUtils.showToast(t?.getServerMsg() ?: "解锁失败")
            }
        })
    }

    private fun showPayPrivateDialog(
        context: Context,
        item: Photo,
        data: List<Photo>,
    ) {
        // The unlocked callback runs the same local refresh as the direct unlock. Only the failure
        // code ResultCode.ERROR_CODE_100007 opens the pay dialog, and other codes are ignored.
        PrivatePayTipDialog(context, item)
            .setOnUnlockedListener {
                unlockPhotoAndRefresh(item, data)
            }
            .setOnFailureListener { code ->
                if (code == ResultCode.ERROR_CODE_100007.code) {
                    showPayDialog(context)
                }
            }
            .show()
    }

    /**
     * Matches by id, clears the flag on every matching entry and keeps the last index. For
     * example, ids [5, 7, 9] with item id 7 give position 1, then a full redraw and a "1" event.
     * When no id matches, nothing is redrawn or posted.
     */
    private fun unlockPhotoAndRefresh(item: Photo, data: List<Photo>) {
        var position = -1
        for (i in data.indices) {
            val photo = data[i]
            if (photo.id == item.id) {
                photo.encrypt = false
                position = i
            }
        }
        if (position >= 0) {
            notifyDataSetChanged()
            LiveEventBus.get("photo_private_refresh", String::class.java).post("1")
        }
    }

    private fun showPayDialog(context: Context) {
        // Returns while an earlier dialog is still visible, so repeated failures don't stack
        // dialogs; otherwise a new dialog replaces the stored one.
        if (payDialog != null && payDialog!!.isShowing) {
            return
        }
        payDialog = PPUnifyPayDialog(context, true)
        payDialog!!.show()
    }

}
