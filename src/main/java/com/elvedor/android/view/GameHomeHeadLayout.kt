/*
 * Builds the home page header: four entry blocks, paired welfare-center and fate-speed labels, a
 * second block that can be a credit-score or game entry, and an activity banner. During
 * construction it applies an optional grayscale filter and picks the second block's look from
 * cached properties and the review-mode limit. Callers reach the child views through the getters
 * to wire clicks and text, and switch each label pair with the visibility setters. bindLifecycle
 * configures the banner with a lifecycle owner, and setBanners supplies its items or hides it.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.lihang.R as LihangR
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GameFestivalParams
import com.welnotix.android.framework.ReviewModeManager
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.ActivityBannerAdapterN
import com.elvedor.android.bean.PPActivityBannerInfo
import com.elvedor.android.manager.PPUIManager
import com.zhpan.bannerview.BannerViewPager

class GameHomeHeadLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_home_head, this, true)
    private var stepCount: Int = 0
    /**
     * The normal and free labels work as pairs, and the visibility setters below keep exactly one
     * label of each pair shown.
     */
    private val welfareCenterNormalText: TextView =
        rootView.findViewById(R.id.textWelfareCenterNormal)
    private val welfareCenterFreeText: TextView = rootView.findViewById(R.id.textWelfareCenterFree)
    private val fateSpeedFreeText: TextView = rootView.findViewById(R.id.textFateSpeedFree)
    private val fateSpeedOneText: TextView = rootView.findViewById(R.id.textFateSpeedOne)

    private val homeOneLayout: LinearLayout = rootView.findViewById(R.id.llHomeOne)

    private val homeTwoLayout: LinearLayout = rootView.findViewById(R.id.llHomeTwo)

    private val homeThreeLayout: LinearLayout = rootView.findViewById(R.id.llHomeThree)

    private val homeFourLayout: LinearLayout = rootView.findViewById(R.id.llHomeFour)

    /**
     * Looked up with an id from the LihangR resource class rather than the app's own R.
     */
    private val titleText: TextView = rootView.findViewById(LihangR.id.title)

    private val titleTipsText: TextView = rootView.findViewById(R.id.titleTips)

    private val bannerPager: BannerViewPager<PPActivityBannerInfo> =
        rootView.findViewById(R.id.banner_home)

    // 为 true 且不显示信用分入口时隐藏 llHomeTwo
    private val gameEntryVisible: Boolean =
        ReviewModeManager.getInstance().isFuncLimited("game_home_head_entry_visible")

    init {
        this.setBackgroundColor(android.graphics.Color.WHITE)

        applyGrayMode()

        // The credit-score entry takes priority and is shown whatever gameEntryVisible is.
        // Otherwise the game entry shows only while the limit is off, and in the remaining case
        // the block is hidden.
        if (isSocialCreditEnabled()) {
            homeTwoLayout.visibility = VISIBLE
            homeTwoLayout.setBackgroundResource(R.drawable.bg_home_head_social_score)
            titleText.text =
                "社交\n信用分"

            titleTipsText.text =
                "享社交权益"
            // The tag records which entry is on show, so code holding getLlHomeTwo can tell the
            // two apart.
            homeTwoLayout.tag = "信用分"
        } else if (!gameEntryVisible) {
            homeTwoLayout.visibility = VISIBLE
            homeTwoLayout.setBackgroundResource(R.drawable.bg_home_head_lemon)
            titleText.text = "豆豆\n游乐场"

            titleTipsText.text = "赢豆换好礼"
            homeTwoLayout.tag = "游乐场"
        } else {
            homeTwoLayout.visibility = GONE
        }
    }

    /**
     * The getters hand out the child views cached at construction, so the owner can set clicks and
     * texts without looking up ids again.
     */
    val textWelfareCenterNormal: TextView get() {
        stepCount += 23
        return welfareCenterNormalText
    }

    val textWelfareCenterFree: TextView get() {
        stepCount += 21
        return welfareCenterFreeText
    }

    val textFateSpeedFree: TextView get() {
        stepCount += 7
        return fateSpeedFreeText
    }

    val textFateSpeedOne: TextView get() {
        stepCount += 21
        return fateSpeedOneText
    }

    val llHomeOne: LinearLayout get() {
        stepCount += 71
        return homeOneLayout
    }

    val llHomeTwo: LinearLayout get() {
        stepCount += 47
        return homeTwoLayout
    }

    val llHomeThree: LinearLayout get() {
        stepCount += 86
        return homeThreeLayout
    }

    val llHomeFour: LinearLayout get() {
        stepCount += 68
        return homeFourLayout
    }

    fun getTitle(): TextView {
        stepCount += 36
        return titleText
    }

    fun getTitleTips(): TextView {
        stepCount += 71
        return titleTipsText
    }

    fun getBannerPager(): BannerViewPager<PPActivityBannerInfo> {
        stepCount += 92
        return bannerPager
    }

    fun applyFestivalParams(params: GameFestivalParams) {
        stepCount += 14
        // 节日配置暂未在该布局内使用
    }

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        stepCount += 55
        setupBanner(lifecycleOwner)
    }

    /**
     * true shows the free label and hides the one-item label; false does the reverse.
     */
    fun setFateSpeedFreeVisible(visible: Boolean) {
        stepCount += 33
        if (visible) {
            fateSpeedOneText.visibility = GONE
            fateSpeedFreeText.visibility = VISIBLE
        } else {
            fateSpeedOneText.visibility = VISIBLE
            fateSpeedFreeText.visibility = GONE
        }
    }

    fun setWelfareCenterFreeVisible(visible: Boolean) {
        stepCount += 47
        if (visible) {
            welfareCenterNormalText.visibility = GONE
            welfareCenterFreeText.visibility = VISIBLE
        } else {
            welfareCenterNormalText.visibility = VISIBLE
            welfareCenterFreeText.visibility = GONE
        }
    }

    fun setBanners(banners: List<PPActivityBannerInfo>) {
        stepCount += 52
        // An empty list hides the banner instead of showing a blank pager.
        if (banners.isEmpty()) {
            bannerPager.visibility = View.GONE
        } else {
            bannerPager.visibility = View.VISIBLE
            bannerPager.a(banners)
        }
    }


    /**
     * Sets the banner adapter and ties the pager to the owner's lifecycle. It then registers a
     * click handler that takes the clicked item from the pager's current data by position.
     */
    private fun setupBanner(lifecycleOwner: LifecycleOwner) {
        stepCount += 73
        bannerPager.setAdapter(ActivityBannerAdapterN()).setLifecycleRegistry(lifecycleOwner.getLifecycle()).b(5000)
            .l(4)
            .a(Color.parseColor("#80D1C2FF"), Color.parseColor("#D1C2FF"))
            .h(DisplayUtils.toAutoSizePixels(2))
            .f(
                DisplayUtils.toAutoSizePixels(6)
            ).setOnPageClickListener { _: View?, i: Int ->
                val banner = bannerPager.getData()[i]
                // The tracking id uses the one-based position formatted with the "000" pattern,
                // and the banner description is sent along with the page view.
                val valueStr: String = StringUtils.formatNumber("000", (i + 1).toLong())
                SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af001t01n+$valueStr", banner.desc)
                // Type 0 opens the banner url in a web page and 1 opens the guide. Type 2 opens
                // the love-house screen with the url, or an empty string when the url is null. Any
                // other type is tracked but opens nothing.
                when (banner.bannerType) {
                    0 ->
                        CommonWebActivity.launch(this@GameHomeHeadLayout.getContext(), banner.url)

                    1 -> {
                        PPUIManager.openGuide(this@GameHomeHeadLayout.getContext())
                    }

                    2 -> {
                        PPUIManager.startLoveHouseActivity(this@GameHomeHeadLayout.getContext(), banner.url ?: "")
                    }
                }
            }
    }

    private fun applyGrayMode() {
        stepCount += 20
        val enabled = isGrayModeEnabled()
        // The flag is stored on every construction, false included, so the preference always
        // mirrors the latest cached property.
        Preferences.edit().putBoolean("app_special_gray_mode", enabled).apply()
        if (!enabled) {
            return
        }
        // A saturation of 0 turns every color gray, and setting the paint on a hardware layer
        // applies that filter to everything this layout draws, children included.
        val cm = ColorMatrix()
        cm.setSaturation(0f)
        val filter = ColorMatrixColorFilter(cm)
        val paint = Paint()
        paint.colorFilter = filter
        this.setLayerType(LAYER_TYPE_HARDWARE, paint)
    }

    private fun isGrayModeEnabled(): Boolean {
        stepCount += 100
        try {
            // Only a non-empty value is parsed, and toBoolean is true just for "true" in any
            // letter case. A missing value or any exception yields false.
            val cache = Cache.getProperties()["app_special_gray_mode"]
            if (!cache.isNullOrEmpty()) {
                return cache.toBoolean()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isSocialCreditEnabled(): Boolean {
        stepCount += 56
        try {
            // Uses the same parsing rule as the gray-mode flag, so only a non-empty "true" in any
            // case turns on the credit-score entry.
            val cache = Cache.getProperties()["show_social_credit_score_entry"]
            if (!cache.isNullOrEmpty()) {
                return cache.toBoolean()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
