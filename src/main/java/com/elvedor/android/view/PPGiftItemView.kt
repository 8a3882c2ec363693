/*
 * Fills one gift cell from a PPGiftItem. The constructor inflates the cell layout into this view
 * and sets its background. setItemData then binds the image, name and price, an optional colored
 * tag and, for one gift type, a number badge. The visibility of the tag and the badge is set on
 * every call, so the same view can be rebound to another item.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.framework.utils.DisplayUtils

/**
 * 礼物widget
 */
class PPGiftItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    /**
     * 设置控件的内容
     */
    fun setItemData(data: PPGiftItem) {
        // Glide ties the image request to this view's lifecycle. The name falls back to "礼物" and
        // the price to 0 when the item lacks them.
        GlideApp.with(this).load(data.img_url).into(findViewById<ImageView>(R.id.image_gift))
        findViewById<TextView>(R.id.text_gift_content).text = data.name ?: "礼物"
        findViewById<TextView>(R.id.text_gift_price).text = String.format("%d柠檬", data.price ?: 0)

        //标签，标签文案
        if (!data.tag.isNullOrEmpty()) {
            // The tag shows only for a non-empty tag. Its colors are applied only when given;
            // otherwise the layout's default text color and background are restored. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            findViewById<TextView>(R.id.text_gift_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_gift_tag).text = data.tag
            //标签，文字颜色
            if (!data.tag_font_color.isNullOrEmpty()) {
                findViewById<TextView>(R.id.text_gift_tag).setTextColor(Color.parseColor(data.tag_font_color))
            } else {
                findViewById<TextView>(R.id.text_gift_tag).setTextColor(defaultTagTextColors)
            }
            //标签，背景颜色
            if (!data.tag_background_color.isNullOrEmpty()) {
                findViewById<TextView>(R.id.text_gift_tag).background =
                    createTagBackground(data.tag_background_color!!)
            } else {
                findViewById<TextView>(R.id.text_gift_tag).background = defaultTagBackground
            }
        } else {
            findViewById<TextView>(R.id.text_gift_tag).visibility = View.GONE
        }

        //数字角标
        if (data.localGiftType != 1) {
            // Only localGiftType 1 shows the badge, drawn on a #FF5766 rounded rectangle. The safe
            // calls mean nothing happens if the layout has no text_number view.
            findViewById<TextView>(R.id.text_number)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.text_number)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.text_number)?.text = data.number?.toString() ?: ""
            findViewById<TextView>(R.id.text_number)?.apply {
                val number = GradientDrawable()
                number.cornerRadius = DisplayUtils.toAutoSizePixelsFloat(4f)
                number.setColor(Color.parseColor("#FF5766"))
                background = number
            }
        }

    }

    private fun createTagBackground(colorString: String): Drawable {
        // Builds a fresh solid-color background with 8 auto-size units of corner radius for each
        // tag.
        val drawable = GradientDrawable()
        drawable.cornerRadius = DisplayUtils.toAutoSizePixelsFloat(8f)
        drawable.setColor(Color.parseColor(colorString))
        return drawable
    }


    init {
        // Runs during construction, so the child views looked up in setItemData already exist.
        ConstraintLayout.inflate(context, R.layout.layout_gift_pp_item, this)
        setBackgroundResource(R.drawable.bg_gift_item_pp)
    }

    // Declared after init so they hold the tag's colors as inflated from the layout.
    private val defaultTagTextColors = findViewById<TextView>(R.id.text_gift_tag).textColors
    private val defaultTagBackground: Drawable? = findViewById<TextView>(R.id.text_gift_tag).background

}
