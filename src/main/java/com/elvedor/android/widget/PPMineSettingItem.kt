/*
 * Shows a settings row with an icon above a text, inflated from a fixed layout. The first icon and
 * text come from the PPMineSettingItem XML attributes, with a default home icon and empty text.
 * bindItem can later swap both for the values of a PPMineSettingItemShowBean.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PPMineSettingItemShowBean

class PPMineSettingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var iconView: ImageView? = null
    private var textView: TextView? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_mine_setting_item, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PPMineSettingItem)
        // The attributes are read by position, icon at index 1 and text at index 0, so these
        // indexes must match the order of the styleable declaration.
        var drawable: Drawable? = typedArray.getDrawable(1)
        if (drawable == null){
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_mine_setting_item_home)
        }
        var text: CharSequence? = typedArray.getText(0)
        if (text == null){
            text = ""
        }
        // Recycled only after both values have been read, since the typed array can't be used
        // after recycling.
        typedArray.recycle()
        iconView = view.findViewById(R.id.image_setting_item)
        textView = view.findViewById(R.id.text_setting_item)
        iconView?.setImageDrawable(drawable)
        textView?.setText(text)
    }

    fun bindItem(ppMineSettingItemShowBean: PPMineSettingItemShowBean){
        val topIcon = ppMineSettingItemShowBean.topIcon
        // topIcon is used as a drawable resource id; the text is set as given and may be null.
        val drawable = ContextCompat.getDrawable(context, topIcon)
        iconView?.setImageDrawable(drawable)
        textView?.text = ppMineSettingItemShowBean.bottomText
    }
}
