/*
 * Draws a gift combo count as two overlapping text layers, a solid-colored one shifted slightly
 * down beneath a vertical-gradient one. Each setText updates both layers and adds a temporary
 * third gradient copy that grows and fades over 150 ms before it is removed, so every count change
 * gives a pulse. All three layers share the same typeface and 33sp text size so their glyphs line
 * up.
 */
package com.elvedor.android.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.TypefaceUtils

class GiftBatterCountView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Added to the frame first, so it is drawn beneath gradientText.
     */
    private val solidText = TextView(context)
    private val gradientText = TextView(context)

    init {
        solidText.typeface = TypefaceUtils.getUnnamedRegularFont()
        // The single-argument setTextSize takes scaled sp units.
        solidText.setTextSize(33f)
        solidText.setTextColor(Color.parseColor("#A80054"))
        val solidLp = FrameLayout.LayoutParams(-2, -2)
        solidLp.gravity = Gravity.CENTER
        // Only the solid layer gets a top margin, which shifts it down relative to the gradient
        // layer so it shows at the lower edge.
        solidLp.topMargin = DisplayUtils.toAutoSizePixels(2)
        addView(solidText, solidLp)

        gradientText.typeface = TypefaceUtils.getUnnamedRegularFont()
        gradientText.setTextSize(33f)
        // The gradient runs from y 0 to one line height in the text's own coordinates and repeats
        // beyond that, so each line of glyphs gets the full color sweep. lineHeight is read after
        // setTextSize, so it matches the final size.
        gradientText.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            gradientText.lineHeight.toFloat(),
            Color.parseColor("#FF5786"),
            Color.parseColor("#FF2274"),
            Shader.TileMode.REPEAT
        )
        val gradientLp = FrameLayout.LayoutParams(-2, -2)
        gradientLp.gravity = Gravity.CENTER
        addView(gradientText, gradientLp)
    }

    /**
     * Both persistent layers must get the same text to stay aligned. Each call also starts a new
     * floating copy, so rapid calls stack several animating views until each one finishes.
     */
    fun setText(text: String) {
        solidText.text = text
        gradientText.text = text
        showFloatingText(text)
    }

    private fun showFloatingText(text: String) {
        val floatingText = TextView(context)
        floatingText.typeface = TypefaceUtils.getUnnamedRegularFont()
        floatingText.setTextSize(33f)
        floatingText.paint.shader = LinearGradient(
            0f,
            0f,
            0f,
            floatingText.lineHeight.toFloat(),
            Color.parseColor("#FF5786"),
            Color.parseColor("#FF2274"),
            Shader.TileMode.REPEAT
        )
        val layoutParams = FrameLayout.LayoutParams(-2, -2)
        layoutParams.gravity = Gravity.CENTER
        // Added last, so it draws above both persistent layers while it animates.
        addView(floatingText, layoutParams)
        floatingText.text = text

        val scaleXAnimator = ObjectAnimator.ofFloat(floatingText, View.SCALE_X, 1f, 1.35f)
        val scaleYAnimator = ObjectAnimator.ofFloat(floatingText, View.SCALE_Y, 1f, 1.35f)
        val alphaAnimator = ObjectAnimator.ofFloat(floatingText, View.ALPHA, 1f, 0f)

        val animatorSet = AnimatorSet()
        // The floating copy is removed when the set ends, which stops added children from piling
        // up across counts.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@GiftBatterCountView.removeView(floatingText)
            }
        })
        // The scale up to 1.35x and the fade to zero run together over 150 ms. Alpha reaches 0
        // first, so the removal is not visible.
        animatorSet.duration = 150L
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
        animatorSet.start()
    }

}
