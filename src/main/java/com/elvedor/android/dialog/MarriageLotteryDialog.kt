/*
 * Full-screen dialog fragment that requests a lottery result from the API when the VAP view's
 * button is clicked, then swaps the content of frameRoot between two result views. requestLottery
 * records requestTime and enqueues the call, and a null payload or a failure shows a toast and
 * dismisses. On success the payload is kept in lotteryData, which both inflate methods read, so
 * the untick view can appear only after a successful request. Each screen and button also reports
 * a page view or element id to the tracking utility.
 */
package com.elvedor.android.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.bean.MarriageLotteryData
import com.elvedor.android.bean.MarriageLotteryResult
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.MarriageLotteryContentView
import com.elvedor.android.view.MarriageLotteryUntickView
import com.elvedor.android.view.MarriageLotteryVapView

/**
 * 情缘签弹框
 */
class MarriageLotteryDialog : BaseDialogFragment() {

    /**
     * Set from the latest successful response; while it is null, both content views return without
     * drawing.
     */
    private var lotteryData: MarriageLotteryData? = null
    /**
     * Start of the latest request, used to measure how long the response took.
     */
    private var requestTime = System.currentTimeMillis()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_marriage_lottery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The VAP view's button is the one place in this class that calls requestLottery.
        requireView().findViewById<MarriageLotteryVapView>(R.id.vapView).btClick = View.OnClickListener {
            requestLottery()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so the window stays transparent and full-screen.
        setWindowAttr()
        SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af022")
    }

    private fun requestLottery() {
        requestTime = System.currentTimeMillis()
        RetrofitRepo.getPpApiService().seekMarriageLottery()
                .enqueue(viewLifecycleOwner, object : RequestCallback<MarriageLotteryResult> {
                    override fun onRequestSuccess(result: MarriageLotteryResult?) {
                        lotteryData = result?.data
                        if (lotteryData == null) {
                            PromptUtils.showToast("求签失败")
                            dismissAllowingStateLoss()
                            return
                        }
                        // 请求返回过快时延迟展示结果
                        val spendingTime = System.currentTimeMillis() - requestTime
                        // The result is held until about 2200 ms after the request: a reply after
                        // 500 ms waits 1700 ms more. Replies at or after 2000 ms show at once, so
                        // one at 2100 ms appears with no extra wait. If the view is already gone,
                        // nothing is posted.
                        if (spendingTime < 2000) {
                            view?.postDelayed({
                                inflateLotteryView()
                            }, 2200 - spendingTime)
                        } else {
                            inflateLotteryView()
                        }
                    }

                    override fun onRequestFailure(result: MarriageLotteryResult?) {
                        PromptUtils.showToast("求签失败")
                        dismissAllowingStateLoss()
                    }

                })
        SensorsAutoTrackUtils.getInstance().trackElementId("Af022b001")
    }

    private fun inflateLotteryView() {
        // These guards matter because this can run from a delayed post after the fragment has lost
        // its context or view.
        val context = context ?: return
        val data = lotteryData ?: return
        val frameRoot = view?.findViewById<FrameLayout>(R.id.frameRoot) ?: return
        // Old content is removed so the result view becomes the single child of frameRoot.
        frameRoot.removeAllViews()
        val lotteryView = MarriageLotteryContentView(context)
        lotteryView.setLotteryData(data)
        lotteryView.okClick = View.OnClickListener {
            dismissAllowingStateLoss()
            SensorsAutoTrackUtils.getInstance().trackElementId("Af023b002")
        }
        // Switches to the untick view in the same frameRoot and reuses lotteryData rather than
        // requesting again.
        lotteryView.untickClick = View.OnClickListener {
            inflateLotteryUntickView()
            SensorsAutoTrackUtils.getInstance().trackElementId("Af023b001")
        }
        frameRoot.addView(
                lotteryView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        )
        SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af023")
    }

    private fun inflateLotteryUntickView() {
        val context = context ?: return
        val data = lotteryData ?: return
        val frameRoot = view?.findViewById<FrameLayout>(R.id.frameRoot) ?: return
        frameRoot.removeAllViews()
        val untickView = MarriageLotteryUntickView(context)
        untickView.setLotteryData(data)
        untickView.okClick = View.OnClickListener {
            dismissAllowingStateLoss()
            SensorsAutoTrackUtils.getInstance().trackElementId("Af024b002")
        }
        untickView.lookingClick = View.OnClickListener {
            dismissAllowingStateLoss()
            // Posts MARRIAGE_MATCHING under the INTIMACY_SEARCH_FATE key for any observer of that
            // key, after the dialog is dismissed.
            LiveEventBus.get("INTIMACY_SEARCH_FATE", String::class.java).post("MARRIAGE_MATCHING")
            SensorsAutoTrackUtils.getInstance().trackElementId("Af024b001")
        }
        frameRoot.addView(
                untickView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        )
        )
        SensorsAutoTrackUtils.getInstance().trackPageView(null, "Af024")
    }

    private fun setWindowAttr() {
        // Does nothing if the dialog or its window does not exist yet.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}
