/*
 * Builds and shows a small paging carousel of activity entry icons whose items come from a JSON
 * list in the cached properties, optionally led by a limited-time gift item. bindBanner must run
 * first: it stores the type and person info, builds the pager and feeds it the list from
 * getActivityList. setLimitTimeGiftBagInfo can arrive before or after that; it keeps the gift
 * status, runs a CountDownTimer that writes remainingMillis, and rebuilds the list if the pager
 * already exists. The adapter reads remainingMillis, personInfo and the item data at bind time,
 * and page clicks are routed to the listener set through setActivityClickListener.
 */
package com.elvedor.android.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.reflect.TypeToken
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftStatusResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.ReviewModeManager
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.elvedor.android.bean.LimitTimeGiftConfit
import com.elvedor.android.bean.PPQiXiConfig
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder
import com.zhpan.indicator.IndicatorView

/**
 * 浮动活动入口View
 */
class FloatActivityEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), DefaultLifecycleObserver {

    /**
     * The type value selects which property key getActivityList reads, and personal lists also
     * hide the VIP entry from VIP users.
     */
    companion object {
        // 房间活动
        const val TYPE_GROUP = 1

        // 个人活动-除专属活动
        const val TYPE_PERSONAL = 2
    }

    /**
     * Stays null until bindBanner gets past its early returns, so gift updates and clicks do
     * nothing before then.
     */
    private var bannerViewPager: BannerViewPager<PPQiXiConfig>? = null

    private var activityType = TYPE_PERSONAL

    private var personInfo: PersonInfoData? = null

    /**
     * Receives the config item of the clicked page, including the synthetic limited-time gift
     * item.
     */
    private var activityClickListener: ((PPQiXiConfig) -> Unit)? = null

    fun setActivityClickListener(listener: (PPQiXiConfig) -> Unit) {
        this.activityClickListener = listener
    }

     /**
      * Stops the gift countdown so it no longer writes remainingMillis once the owner is
      * destroyed; this only runs if this view is registered as an observer.
      */
     override fun onDestroy(owner: LifecycleOwner) {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    // 本地缓存View 避免多次findViewById
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var countDownTimer: CountDownTimer? = null
    /**
     * Updated every 100 ms by the timer and read only when a gift page is bound, so a page bound
     * later starts its own countdown from the time left at that moment.
     */
    private var remainingMillis:Long = 0

    private var limitTimeGiftStatus: PPLimitTimeGiftStatusResult.PPLimitTimeGiftStatus? = null

    fun setLimitTimeGiftBagInfo(
        limitTimeGiftStatus: PPLimitTimeGiftStatusResult.PPLimitTimeGiftStatus
    ) {
        // Any earlier timer is dropped first, so repeated calls never leave two timers writing
        // remainingMillis.
        countDownTimer?.cancel()
        countDownTimer = null
        remainingMillis = 0
        // State 0 ends here, after the timer has been cancelled and remainingMillis zeroed; the
        // status stored earlier and the pager contents stay as they are.
        if (limitTimeGiftStatus.state == 0) {
            return
        }
        this.limitTimeGiftStatus = limitTimeGiftStatus
        val state = limitTimeGiftStatus.state
        if (state == 2) {
            // end_time_diff is treated as seconds and CountDownTimer takes milliseconds, so 90
            // becomes 90000 ms, ticking every 100 ms.
            val endTimeDiff = limitTimeGiftStatus.end_time_diff * 1000
            val timer = object : CountDownTimer(endTimeDiff, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    remainingMillis = millisUntilFinished
                }

                override fun onFinish() {
                }
            }
            countDownTimer = timer
            timer?.start()
        }

        // 如果banner已绑定 刷新数据源添加或减少倒计时item数量
        bannerViewPager?.let { pager ->
            val list = getActivityList(activityType)
            // An empty list is not pushed, so the pager keeps its current pages instead of being
            // emptied.
            if (list.isNotEmpty()) {
                pager.b(list)
            }
        }
    }

    private val bannerAdapter = object : BaseBannerAdapter<PPQiXiConfig>() {
        @LayoutRes
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.layout_float_activity_item
        }

        override fun a(holder: BaseViewHolder<PPQiXiConfig>, data: PPQiXiConfig, position: Int, pageSize: Int) {
            // Pages are reused, so each branch sets both the gift container and the normal
            // container to make sure leftovers from another item type never show.
            if (data.activity_key == "limit_time_gift_activity") {
                // 处理循环复用item问题
                holder.setVisibility(R.id.fl_pp_store_limit_time_gift_bag, View.VISIBLE)
                holder.setVisibility(R.id.fl_normal, View.GONE)

                // Items with this key are built as LimitTimeGiftConfit in getActivityList.
                val configInfo = data as LimitTimeGiftConfit
                val timeView: PPLimitTimeGiftTimeView = holder.findViewById(R.id.tv_countdown_time)
                // Only state 2 has a running timer, so only then is the countdown shown, seeded
                // with remainingMillis.
                if (configInfo.state == 2) {
                    timeView.visibility = View.VISIBLE
                    timeView.startCountDown(remainingMillis)
                } else {
                    timeView.visibility = View.GONE
                }

            } else {
                // 处理循环复用item问题
                holder.setVisibility(R.id.fl_pp_store_limit_time_gift_bag, View.GONE)
                holder.setVisibility(R.id.fl_normal, View.VISIBLE)

                // 特殊处理砸蛋活动免费红点显示
                if (data.activity_key == "throwing_eggs_entry") {
                    // 动态判断砸蛋活动免费道具红点显示
                    holder.setVisibility(R.id.image_free_egg_prop,
                            if (personInfo?.have_free_egg_prop == true) View.VISIBLE else View.GONE)
                } else {
                    holder.setVisibility(R.id.image_free_egg_prop, View.GONE)
                }

                val lottie: LottieAnimationView = holder.findViewById(R.id.lottie_view)
                val image: ImageView = holder.findViewById(R.id.image_content)
                // A null pic_format counts as an image; any other unknown format leaves both views
                // as the previous binding left them.
                when (data.pic_format ?: "image") {
                    "image" -> {
                        lottie.visibility = View.GONE
                        image.visibility = View.VISIBLE
                        GlideApp.with(image)
                            .load(data.pic)
                            .into(image)
                    }
                    "lottie" -> {
                        lottie.visibility = View.VISIBLE
                        image.visibility = View.GONE
                        // pic is used as an asset path: for "abc" the images come from
                        // "abc/images" and the animation from "abc/abc.json". An empty pic leaves
                        // the lottie view visible but with no new animation set.
                        data.pic?.takeIf { it.isNotEmpty() }?.let { imgUrl ->
                            lottie.imageAssetsFolder = "${imgUrl}/images"
                            lottie.setAnimation("${imgUrl}/${imgUrl}.json")
                            lottie.repeatCount = ValueAnimator.INFINITE
                            lottie.repeatMode = ValueAnimator.RESTART
                            lottie.playAnimation()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * 绑定Banner
     * @param type 活动类型 个人活动或房间活动
     * @param privateActiveState 专属活动状态
     */
    fun bindBanner(lifecycle: Lifecycle, type: Int, privateActiveState: Int, personInfo: PersonInfoData? = null) {
        this.activityType = type
        this.personInfo = personInfo
        // Views from an earlier binding are removed first, so when a call returns early the layout
        // is left empty.
        bannerViewPager?.let { lifecycle.removeObserver(it) }
        removeAllViews()

        // Only the value 100 goes on to build the carousel.
        if (privateActiveState != 100) return
        val list = getActivityList(type)
        if (list.isEmpty()) return
        visibility = View.VISIBLE

        val banner = BannerViewPager<PPQiXiConfig>(context).apply {
            // The pager itself is registered on the given lifecycle, not this view.
            lifecycle.addObserver(this)
        }
        // The pager is given 60 by 70 auto-size units, with the indicator added after it with a
        // 4-unit top margin.
        addView(banner, LayoutParams(DisplayUtils.toAutoSizePixels(60), DisplayUtils.toAutoSizePixels(70)))

        val indicator = IndicatorView(context).apply {
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER_HORIZONTAL
            lp.topMargin = DisplayUtils.toAutoSizePixels(4)
            addView(this, lp)
        }

        // The built pager is kept so setLimitTimeGiftBagInfo can refresh its data and
        // handlePageClick can read its items.
        bannerViewPager = banner.apply {
            a(bannerAdapter)
                .a(indicator)
                .a(Color.parseColor("#66FFFFFF"), Color.parseColor("#B3FFFFFF"))
                .l(4)
                .c(DisplayUtils.toAutoSizePixels(4), DisplayUtils.toAutoSizePixels(13))
                .g(DisplayUtils.toAutoSizePixels(4))
                .h(DisplayUtils.toAutoSizePixels(3))
                .b(3000)
                .d(300)
                .a(true)
                .b(true)
                .a(BannerViewPager.OnPageClickListener { _, position: Int ->
                    handlePageClick(this@FloatActivityEntryView, position)
                })
                .a(list)
        }
    }

    private fun getActivityList(type: Int): MutableList<PPQiXiConfig> {
        val list = mutableListOf<PPQiXiConfig>()
        // The gift item is added before the configured items, so it always comes first, ahead of
        // the sorted entries.
        limitTimeGiftStatus?.let {
            list.add(
                LimitTimeGiftConfit().apply {
                    state = it.state
                    end_time = it.end_time
                    end_time_diff = it.end_time_diff
                    activity_key = "limit_time_gift_activity"
                }
            )
        }
        val propertyKey = when(type) {
            TYPE_PERSONAL -> "pp_activity_entry_list_2"
            TYPE_GROUP -> "pp_activity_entry_list_group_2"
            else -> ""
        }
        // A missing or empty property, or an unknown type whose key is empty, gives a list holding
        // at most the gift item.
        val dataStr = Cache.getProperties()[propertyKey]
        if (dataStr.isNullOrEmpty()) {
            return list
        }
        val objectType = object : TypeToken<List<PPQiXiConfig>>() {}.type
        // JSON that parses to null also falls back to the gift-only list.
        val listData = JSONUtils.fromJson(dataStr, objectType) as List<PPQiXiConfig>? ?: return list
        return list.apply {
            listData.filter {
                if (shouldShow(it)) {
                    // A null sex list shows the item to everyone; a non-null list must contain the
                    // user's sex.
                    if (it.sex?.contains(UserUtils.getSex()) == false) return@filter false
                    if (type == TYPE_PERSONAL && it.activity_key == "vip_activity") {
                        if (personInfo?.vip == true) return@filter false
                    }
                    return@filter true
                }
                return@filter false
            }.sortedWith(Comparator { o1, o2 -> (o1.index ?: 0) - (o2.index ?: 0) })
                .forEach {
                    add(it)
                }
        }
    }

    /**
     * 是否应该显示Item
     * @return true 显示 false 不显示
     */
    private fun shouldShow(model: PPQiXiConfig): Boolean {
        try {
            val reviewModeManager = ReviewModeManager.getInstance()
            // When this review-mode function is limited, every configured entry is hidden.
            if(reviewModeManager.isFuncLimited("float_activity_entry_check_show")){
                return false
            }
            // No close_version, or no list under the fixed key, means shown; an empty list hides
            // the item on every channel; otherwise it is hidden only on the channels listed.
            val closeVersion = model.close_version ?: return true
            val list = closeVersion["9.2.5"] ?: return true
            if (list.isEmpty()) return false
            val contains = list.contains(EnvironmentUtils.Config.getChannel())
            return !contains
        } catch (e: Exception) {
            // 避免崩溃 此处catch住
            e.printStackTrace()
            // Any failure while checking makes the item visible rather than stopping the list from
            // being built.
            return true
        }
    }

    fun findCachedViewById(viewId: Int): View? {
        // Only views that were found are cached, so a missing id is looked up again on every call;
        // entries stay until clearViewCache.
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    /**
     * 清空控件本地缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 处理页面点击
     */
    private fun handlePageClick(view: FloatActivityEntryView, clickPosition: Int) = try {
        // A click position outside the pager's data throws, and the catch turns that into a
        // printed stack trace instead of a crash.
        view.bannerViewPager?.data?.get(clickPosition)?.let {
            view.activityClickListener?.invoke(it)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
