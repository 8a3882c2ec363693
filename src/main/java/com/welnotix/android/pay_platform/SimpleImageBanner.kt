/*
 * Banner strip of the recharge screen: shows the first poster of its list and opens the poster's page on a tap.
 */
package com.welnotix.android.pay_platform

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.elvedor.android.activity.CommonWebActivity
import com.welnotix.android.cloudapi.result.BannerResult

/**
 * One ImageView filling the frame shows the poster; setAdList supplies the list, and nothing is
 * shown until start is called.
 */
class SimpleImageBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val imageView = ImageView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var buttonId: String? = null
    private var autoChange = true
    private var showIndicator = true
    private var ads: List<BannerResult.Banner> = emptyList()

    fun setButtonId(id: String?) {
        buttonId = id
    }

    fun setAutoChange(auto: Boolean) {
        autoChange = auto
    }

    fun init(indicator: Boolean, auto: Boolean) {
        showIndicator = indicator
        autoChange = auto
    }

    /**
     * Returns this so setAdList(result).start() can be chained; the new list replaces any earlier
     * one.
     */
    fun setAdList(result: BannerResult): SimpleImageBanner {
        ads = result.dataList
        return this
    }

    fun start() {
        // An empty list leaves the image and click listener as they were.
        val first = ads.firstOrNull() ?: return
        Glide.with(context).load(first.picUrl).into(imageView)
        // The tap uses the poster captured when start ran; a null or empty url makes the tap do
        // nothing.
        imageView.setOnClickListener { if (!first.url.isNullOrEmpty()) CommonWebActivity.launch(context, first.url) }
    }
}
