/*
 * Shows one drawn lottery result: the inflated layout fills this ConstraintLayout, the title gets
 * a gradient shader and a custom font, and setLotteryData copies three text fields into it. Taps
 * on the two images go to okClick and untickClick, which are read at tap time, so they can be set
 * after construction.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.TypefaceUtils
import com.elvedor.android.bean.MarriageLotteryData
import kotlinx.android.synthetic.main.layout_marriage_lottery_content.view.*

class MarriageLotteryContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_marriage_lottery_content, this, true)
        // The gradient covers one line height from the top of the text, and CLAMP repeats the end
        // colour below that, so wrapped title lines after the first are drawn in a single colour.
        val shader = LinearGradient(
            0f, 0f, 0f, textLotteryTitle.lineHeight.toFloat(),
            Color.parseColor("#FFE6BF"), Color.parseColor("#FFB155"), Shader.TileMode.CLAMP
        )
        textLotteryTitle.paint.shader = shader
        textLotteryTitle.setTypeface(TypefaceUtils.getJiangxiZhuokaiFont())
        textLotterySign.setTypeface(TypefaceUtils.getJiangxiZhuokaiFont())
        imageOk.setOnClickListener { okClick?.onClick(it) }
        imageLooking.setOnClickListener { untickClick?.onClick(it) }
    }

    fun setLotteryData(data: MarriageLotteryData) {
        // Null fields become empty strings, which clears any earlier result's text.
        textLotteryTitle.text = data.type_str ?: ""
        textLotterySign.text = data.sign ?: ""
        textLotteryContent.text = data.text ?: ""
    }

    var okClick: View.OnClickListener? = null
    var untickClick: View.OnClickListener? = null

}
