/*
 * Renders a compact gender-and-age badge. The constructor fixes padding, text size and gravity,
 * setSex picks the background, text color and a leading icon, and setAge writes the text.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.faceunity.R
import com.welnotix.android.framework.utils.DisplayUtils

class SexAgeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // Padding is 2 units on the left and 5 on the right, converted by
        // DisplayUtils.toAutoSizePixels, with no vertical padding.
        setPadding(DisplayUtils.toAutoSizePixels(2), 0, DisplayUtils.toAutoSizePixels(5), 0)
        includeFontPadding = false
        setTextColor(ContextCompat.getColor(context, R.color.white))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
        gravity = Gravity.CENTER
        compoundDrawablePadding = DisplayUtils.toAutoSizePixels(4)
    }

    fun setSex(sex: Int?) {
        background = ContextCompat.getDrawable(context, com.valmenix.yuanquan.R.drawable.select_personal_gender_bg)
        var drawable: Drawable?
        when (sex) {
            0 -> {
                setSelected(false)
                setTextColor(Color.parseColor("#FF75AE"))
                drawable = ContextCompat.getDrawable(context, com.valmenix.yuanquan.R.drawable.icon_pp_girl_new)
            }
            else -> {
                setSelected(true)
                setTextColor(Color.parseColor("#44B0FF"))
                drawable = ContextCompat.getDrawable(context, com.valmenix.yuanquan.R.drawable.icon_pp_boy_new)
            }
        }
        // Intrinsic bounds draw the icon at its own size to the left of the text.
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    fun setAge(birthday: String?) {
        // A null argument is shown as the literal text null.
        setText(birthday.toString())
    }

    fun setAge(birthday: Int?) {
        setText(birthday.toString())
    }
}
