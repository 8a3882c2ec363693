/*
 * Renders picture posts inside a multi-type list. It turns each Photo url into a 280-wide
 * thumbnail PhotoInfo and hands the list to MultiImageView. On an image tap it sends a tracking
 * event, then opens PPGalleryActivity at the tapped index with the post's photos placed in
 * PPConstant.photos. The fields from and type select the tracking element id, and userId is not
 * read here.
 */
package com.elvedor.android.adapter

import android.content.Intent
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.PPGalleryActivity
import com.elvedor.android.bean.PPDYNAMICTYPE
import com.elvedor.android.bean.PPDynamicInfo
import com.elvedor.android.bean.PhotoInfo
import com.elvedor.android.widget.MultiImageView

class PPPicDynamicProvider(var from: PPDYNAMICTYPE, var userId: Long?, var type: PPDYNAMICTYPE) : BaseItemProvider<PPDynamicInfo>() {

    override val layoutId: Int
        get() = R.layout.pp_item_pic_dynamic

    /**
     * The hosting multi-type adapter routes items whose view type is 0 to this provider.
     */
    override val itemViewType: Int
        get() = 0

    override fun convert(holder: BaseViewHolder, item: PPDynamicInfo) {
        convertItem(holder, item)
    }

    fun convertItem(holder: BaseViewHolder, item: PPDynamicInfo) {
        val multiView: MultiImageView = holder.getView(R.id.mMultiView)
        val photos: ArrayList<Photo>? = item.files
        // A null or empty file list returns before the MultiImageView is touched.
        if (photos == null || photos.isEmpty()) {
            return
        }
        val infos: MutableList<PhotoInfo> = mutableListOf()
        for (photo in photos) {
            val bean = PhotoInfo().apply {
                url = ImageUtils.withThumbnailWidth(photo.url, 280)
            }
            infos.add(bean)
        }
        multiView.setRadius(DisplayUtils.toAutoSizePixels(4))
        multiView.setList(infos)
        multiView.setOnItemClickListener { view, i ->
            val size: String = StringUtils.formatNumber("000", (holder.adapterPosition + 1).toLong())
            // PERSONAL always tracks. DEFAULT tracks only when type is DEFAULT or FOLLOW. Any
            // other source sends no event but still opens the gallery.
            if (from == PPDYNAMICTYPE.PERSONAL) {
                SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af004t02l+$size", item.user_id)
            }
            if (from == PPDYNAMICTYPE.DEFAULT) {
                when (type) {
                    PPDYNAMICTYPE.DEFAULT -> SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t01l+$size", item.user_id)
                    PPDYNAMICTYPE.FOLLOW -> SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(view, "Af006t05l+$size", item.user_id)
                    else -> {}
                }
            }
            val intent = Intent(context, PPGalleryActivity::class.java)
            intent.putExtra("page_index", i)
            // The original Photo list is shared rather than the thumbnail infos, so the gallery
            // gets the unscaled urls in the same order as the tapped index i.
            PPConstant.photos = photos
            context.startActivity(intent)
        }
    }

}
