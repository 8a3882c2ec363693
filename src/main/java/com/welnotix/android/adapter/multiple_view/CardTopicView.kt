/*
 * A FrameLayout that inflates card_topic_view and shows a topic label beside three images (header,
 * dec, background) picked by a room's extension type. The init block fills iconDataMap with one
 * IconData per known extension type. resolveIconData chooses an entry from that map, and
 * setTopicDrawable(roomData) applies its images, then resets text size and icon size to fixed
 * defaults. Because of that reset, any custom applyTextStyle or setIconSize call must come after
 * setTopicDrawable(roomData), or it is overwritten.
 */
package com.welnotix.android.adapter.multiple_view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.DisplayUtils

class CardTopicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr:Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by LiveCommonData extension-type constants; resolveIconData relies on the PK and ITEM
     * entries being present.
     */
    private val iconDataMap = mutableMapOf<Int, IconData>()

    init {
        LayoutInflater.from(context).inflate(R.layout.card_topic_view, this)

        iconDataMap.put(LiveCommonData.EXTENSION_TYPE_STAGE, IconData(R.drawable.icon_stage_topic_header,
            R.drawable.icon_stage_topic_dec, R.drawable.icon_stage_topic_bg))

        iconDataMap.put(LiveCommonData.EXTENSION_TYPE_PK, IconData(R.drawable.icon_topic_pk_header,
            R.drawable.icon_topic_pk_dec, R.drawable.icon_topic_pk_bg))

        iconDataMap.put(LiveCommonData.EXTENSION_TYPE_BIGR, IconData(R.drawable.icon_bigr_topic_header,
            R.drawable.icon_bigr_topic_dec, R.drawable.icon_bigr_topic_bg))

        iconDataMap.put(LiveCommonData.EXTENSION_TYPE_MUSIC, IconData(R.drawable.icon_music_topic_header,
            R.drawable.icon_music_topic_dec, R.drawable.icon_music_topic_bg))

        iconDataMap.put(LiveCommonData.EXTENSION_TYPE_ITEM, IconData(R.drawable.icon_item_topic_header,
            R.drawable.icon_item_topic_dec, R.drawable.icon_item_topic_bg))

    }

    /**
     * Returns the live map, not a copy, so removing the PK or ITEM entry here makes the !! lookups
     * in resolveIconData throw.
     */
    fun getIconDatas(): MutableMap<Int,IconData> {
        return iconDataMap

    }

    /**
     * An ITEM room with a non-empty stream_id that contains neither "audio_mix" nor
     * "user2star_lian_mai" gets the PK icons. For example, stream_id "abc" gives PK, while
     * "x_audio_mix" or an empty id gives ITEM. Every other room is looked up by its own
     * extension_type, and unknown types fall back to the ITEM icons.
     */
    fun resolveIconData(roomData: RoomListResult.Data): IconData {
        val iconData = if (roomData.extension_type == LiveCommonData.EXTENSION_TYPE_ITEM && !TextUtils.isEmpty(roomData.stream_id)
            && !roomData.stream_id.contains("audio_mix") && !roomData.stream_id.contains("user2star_lian_mai")){
            iconDataMap[LiveCommonData.EXTENSION_TYPE_PK]!!
        } else {
            iconDataMap.get(roomData.extension_type) ?: iconDataMap[LiveCommonData.EXTENSION_TYPE_ITEM]!!
        }
        return iconData
    }

    /**
     * Also forces 14sp text with the default padding and a 22-unit icon size.
     */
    fun setTopicDrawable(roomData: RoomListResult.Data) {
        val iconData = resolveIconData(roomData)
        findViewById<ImageView>(R.id.ivTopicHeader).setImageResource(iconData.header)
        findViewById<ImageView>(R.id.imgDec).setImageResource(iconData.dec)
        findViewById<ImageView>(R.id.imgBg).setImageResource(iconData.background)

        applyTextStyle(14.toFloat())
        setIconSize(22)
    }

    /**
     * Sets only the images; text style and icon size keep whatever they were.
     */
    fun setTopicDrawable(icon: IconData) {
        findViewById<ImageView>(R.id.ivTopicHeader).setImageResource(icon.header)
        findViewById<ImageView>(R.id.imgDec).setImageResource(icon.dec)
        findViewById<ImageView>(R.id.imgBg).setImageResource(icon.background)
    }

    fun setTopicText(topic: String) {
        findViewById<TextView>(R.id.tvTopic).text = topic
    }

    /**
     * The padding goes through DisplayUtils.toAutoSizePixels. Left gets that value, right gets
     * twice it, and top and bottom are zeroed. With the default 6, the right padding is
     * toAutoSizePixels(6) times 2.
     */
    fun applyTextStyle(textSize: Float, paddingLeft: Int = 6) {
        findViewById<TextView>(R.id.tvTopic).textSize = textSize
        DisplayUtils.toAutoSizePixels(paddingLeft).let {
            findViewById<TextView>(R.id.tvTopic).setPadding(it,0,(2*it),0)
        }
    }

    /**
     * Header and dec become square at the converted size; imgBg only gets that height and keeps
     * its layout width.
     */
    fun setIconSize(size: Int) {
        DisplayUtils.toAutoSizePixels(size).let {
            findViewById<ImageView>(R.id.ivTopicHeader).layoutParams.height = it
            findViewById<ImageView>(R.id.ivTopicHeader).layoutParams.width = it

            findViewById<ImageView>(R.id.imgDec).layoutParams.height = it
            findViewById<ImageView>(R.id.imgDec).layoutParams.width = it

            findViewById<ImageView>(R.id.imgBg).layoutParams.height = it
        }
    }

    /**
     * Three drawable resource ids applied to ivTopicHeader, imgDec and imgBg.
     */
    data class IconData(
        val header: Int,
        val dec: Int,
        val background: Int
    )

}
