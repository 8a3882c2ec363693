/*
 * Base for full-screen recommendation dialogs. It fills gift count, gift icon and total value from
 * a ShenHaoMessageResult, shows a spinning loading overlay, and sends recommendation requests
 * through DataChangeNotification. Observers for four issue keys are registered during construction
 * and removed only in the dismiss listener, so an instance keeps receiving events until it is
 * dismissed. startRecommend posts a request and shows loading. onDataChanged answers refresh,
 * kick-out, result and pay events by refilling content, switching to ShenhaoFightDialog or
 * dismissing. fillContent runs in onCreate and again whenever refresh data arrives.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.settings.HelpWebActivity
import com.welnotix.android.cloudapi.data.ShenHaoCongfig
import com.welnotix.android.cloudapi.data.ShenhaoRequestInfo
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan

abstract class BaseShenhaoDialog(context: Context?, layoutResID: Int, data: ShenHaoMessageResult? = null) :
    BaseDialog(context, layoutResID, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), OnDataChangeObserver {

    /**
     * Starts null. fillContent reads it with 0 defaults, and each refresh event carrying a
     * ShenHaoMessageResult replaces it.
     */
    var data: ShenHaoMessageResult? = null



    /**
     * Read once when the dialog is built, so later changes to the stored config do not reach an
     * open dialog.
     */
    var mShenHaoCongfig: ShenHaoCongfig? = PropertiesUtils.getShenhaoConfig()

    private var centerVerticalImageSpan: CenterVerticalImageSpan? = null
    var lemonIcon: Bitmap? = null

    /**
     * These views are looked up while the instance is constructed. Any id missing from a subclass
     * layout leaves the field null, so every use goes through a null-safe call.
     */
    var loadingView: View? = findViewById(R.id.loading_layout)
    var loadingImg: ImageView? = findViewById(R.id.loading_img)
    var loadingTv: TextView? = findViewById(R.id.loading_tv)
    var closeImg: ImageView? = findViewById(R.id.close_img)
    var questionImg: ImageView? = findViewById(R.id.question_img)
    var gift_count_tv: TextView? = findViewById(R.id.gift_count_tv)
    var gift_icon_img: ImageView? = findViewById(R.id.gift_icon_img)
    var gift_icon_img2: ImageView? = findViewById(R.id.gift_icon_img2)
    var gift_value_tv: TextView? = findViewById(R.id.gift_value_tv)
    var bottomLine:View? = findViewById(com.faceunity.R.id.bottom_line)

    /**
     * Set only by startRecommend. While false, a StartRecommendDialog that gets refresh data hands
     * off to ShenhaoFightDialog.
     */
    var isStartRecommend = false
    /**
     * Tracked on the help click only when non-empty, so a subclass must assign it to get tracking.
     */
    var questId = ""

    // Hides the loading overlay once the delay posted in showLoading has passed
    var hideRunnable:Runnable? = null

    init {
        closeImg?.setOnClickListener { dismiss() }

        questionImg?.setOnClickListener {
            val intent = Intent(context, HelpWebActivity::class.java)
            intent.putExtra("intent_url", "https://www.site.example/mobile/notice/10151")
            intent.putExtra("intent_title", "神豪推荐")

            context?.startActivity(intent)
            if (questId.isNotEmpty()) {
                SensorsAutoTrackUtils.getInstance().trackElementId(questId)
            }
        }
        // All four keys route to onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_KICK_OUT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHENHAO_RECOMMED_RESULT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        this.hideRunnable = Runnable { hideLoading() }

        // Cancelling the spinner and unregistering here is what stops a closed dialog from
        // reacting to later events.
        setOnDismissListener {
            loadingImg?.animate()?.cancel()
            DataChangeNotification.getInstance().removeObserver(this)
        }
        bottomLine?.setOnClickListener {
            startRecommend(false)
        }
    }

    open fun showLoading(loadingStr: String = "正在刷新") {
        // Dropping the pending hide first makes each call restart the full 3-second window instead
        // of being cut short by an earlier post.
        loadingView?.removeCallbacks(hideRunnable)
        loadingImg?.animate()?.cancel()
        loadingView?.visibility = View.VISIBLE
        loadingTv?.text = loadingStr
        // For the seat-grab text the close and help buttons are hidden. hideLoading is what shows
        // them again.
        if (loadingStr == "正在抢位") {
            questionImg?.visibility = View.GONE
            closeImg?.visibility = View.GONE
        }
        // 360,000 degrees over 1,000,000 ms is 1,000 turns at one turn per second with a linear
        // interpolator, so the spinner turns steadily for far longer than the overlay stays up.
        loadingImg?.animate()?.rotation(360 * 1000f)?.setDuration(1000 * 1000L)?.setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                loadingImg?.rotation = 0f
            }

            override fun onAnimationCancel(animation: Animator) {
                loadingImg?.rotation = 0f
            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
            ?.setInterpolator(LinearInterpolator())?.start()

        // The overlay hides itself after 3 seconds whether or not a response has arrived.
        loadingView?.postDelayed(hideRunnable, 3 * 1000L)
    }

    open fun hideLoading() {
        loadingView?.visibility = View.GONE
        loadingImg?.animate()?.cancel()
        questionImg?.visibility = View.VISIBLE
        closeImg?.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        loadingImg?.animate()?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fillContent()
    }

    open fun fillContent() {
        // Null data shows a count of 0.
        gift_count_tv?.text = context.resources.getString(R.string.shenhao_gift_count, StringUtils.formatNumber(data?.recomGiftCount ?: 0L))
        gift_icon_img?.let {
            ImageUtils.loadWithPlaceholder(it, GiftUtils.getGiftPicUrl(data?.giftId ?: 0L), R.drawable.shenhao_default_avatar)
        }
        gift_icon_img2?.let {
            ImageUtils.loadWithPlaceholder(it, GiftUtils.getGiftPicUrl(data?.giftId ?: 0L), R.drawable.shenhao_default_avatar)
        }
        lemonIcon = BitmapUtils.getBitmapFromResource(context, R.drawable.icon_pay_money_small)
        centerVerticalImageSpan = CenterVerticalImageSpan(context, lemonIcon)

        // Total value is coinPrice × recomGiftCount. For example, a price of 100 and a count of 5
        // gives 500. An unknown gift id or null data gives 0.
        val value = context.resources.getString(R.string.shenhao_gift_value, StringUtils.formatNumber(GiftUtils.getGiftById(data?.giftId ?: 0L)?.run {
            (this.coinPrice * (data?.recomGiftCount ?: 0L))
        } ?: 0L))
        val style = SpannableString(value)
        // The span covers the second-to-last character of the formatted string and draws the icon
        // there. The text must be at least two characters long, or setSpan throws.
        style.setSpan(centerVerticalImageSpan, value.length - 2, value.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        gift_value_tv?.text = style
    }

    fun startRecommend(isPrivilege: Boolean = false) {
        // A user in their own room is refused before any request is sent.
        if (LiveCommonData.isSelfLive()) {
            PromptUtils.showToast("不可推荐自己")
            return
        }
        if (isPrivilege) {
            // A privilege request sends count 0 with type 1. A gift request sends the current
            // recomGiftCount with type 2. Both target the current room's user id.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHENHAO_RECOMMED_REQUEST, ShenhaoRequestInfo(0L, PRIVILEGE_RECOMMEND.toLong(), LiveCommonData.getCurrentUserId()))
        } else {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHENHAO_RECOMMED_REQUEST, ShenhaoRequestInfo(data?.recomGiftCount, GIFT_RECOMMEND.toLong(), LiveCommonData.getCurrentUserId()))
        }
        // Set before loading starts, so any refresh that follows refills this dialog instead of
        // switching to the fight dialog.
        isStartRecommend = true
        showLoading("正在抢位")
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG -> {
                val temp = value as? ShenHaoMessageResult
                // A StartRecommendDialog whose user has not started yet moves to
                // ShenhaoFightDialog when the refresh reports none == false. The return skips the
                // loading and refill below.
                if (this is StartRecommendDialog && temp?.none == false && !isStartRecommend) {
                    ShenhaoFightDialog(context, data = temp).show()
                    dismiss()
                    return
                }
                // The loading overlay shows even when the payload is not a ShenHaoMessageResult.
                // Only a matching payload replaces data and refills the views.
                showLoading()
                if (temp != null) {
                    data = temp
                    fillContent()
                }
            }

            IssueKey.ISSUE_SHENHAO_RECOMMED_KICK_OUT -> {
                // The kick-out dialog stays open so it can present the kick-out itself. Every
                // other dialog closes.
                if (this !is ShenhaoKickOutDialog) {
                    dismiss()
                }
            }
            // A recommendation result or a pay dialog request closes any of these dialogs.
            IssueKey.ISSUE_SHENHAO_RECOMMED_RESULT,
            IssueKey.ISSUE_SHOW_LIVE_PAY_DLG     -> {
                dismiss()
            }
            else                                 -> {}
        }
    }

    /**
     * True when the logged-in user's id equals the current room's user id.
     */
    fun inLive(): Boolean {
        return UserUtils.getUserId() == LiveCommonData.getCurrentUserId()
    }

    /**
     * Sent as the request type in ShenhaoRequestInfo.
     */
    companion object {
        const val PRIVILEGE_RECOMMEND = 1
        const val GIFT_RECOMMEND = 2
    }
}
