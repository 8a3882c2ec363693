/*
 * Displays a lottery result with its type, sign, text, explanation and a one-to-five star rating.
 * The layout is inflated into this ConstraintLayout, three titles get a custom font and the type
 * text gets a gradient shader. setLotteryData fills the texts and then calls setStar. Image taps
 * go to okClick and lookingClick, which are read at tap time.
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
import kotlinx.android.synthetic.main.layout_marriage_lottery_untick.view.*

class MarriageLotteryUntickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_marriage_lottery_untick, this, true)
        val shader = LinearGradient(
            0f, 0f, 0f, textLotteryTitle.lineHeight.toFloat(),
            Color.parseColor("#9F1710"), Color.parseColor("#8A391B"), Shader.TileMode.CLAMP
        )
        textLotteryType.paint.shader = shader
        textLotteryType.setTypeface(TypefaceUtils.getJiangxiZhuokaiFont())
        textLotteryTitle.setTypeface(TypefaceUtils.getJiangxiZhuokaiFont())
        textLevelTitle.setTypeface(TypefaceUtils.getJiangxiZhuokaiFont())
        imageOk.setOnClickListener { okClick?.onClick(it) }
        imageLooking.setOnClickListener { lookingClick?.onClick(it) }
    }

    fun setLotteryData(data: MarriageLotteryData) {
        textLotteryType.text = data.type_str ?: ""
        textLotteryTitle.text = data.sign ?: ""
        textLotteryContent.text = data.text ?: ""
        textLotteryDetail.text = data.explanation ?: ""
        setStar(data.star)
    }

    // Star images as inflated from the layout, taken before any star is selected.
    private val defaultStarDrawables by lazy {
        arrayOf(imageLevel1, imageLevel2, imageLevel3, imageLevel4, imageLevel5).map { it.drawable }
    }

    // Marks the first star images as selected. For star 3, imageLevel1 to imageLevel3 get the
    // selected drawable and the last two get back their layout image.
    private fun setStar(star: Int) {
        val defaults = defaultStarDrawables
        val stars = arrayOf(imageLevel1, imageLevel2, imageLevel3, imageLevel4, imageLevel5)
        // Values outside 1..5, such as 0 or a negative number, change no image, and the check also
        // keeps the loop from indexing past the five-element array.
        if (star in 1..5) {
            for (i in 0 until star) {
                stars[i].setImageResource(R.drawable.ic_marriage_lottery_level_select)
            }
            for (i in star until stars.size) {
                stars[i].setImageDrawable(defaults[i])
            }
        }
    }

    var okClick: View.OnClickListener? = null
    var lookingClick: View.OnClickListener? = null

}
