/*
 * Fetches a limited-time gift bag from the server and shows it in PPLimitTimeGiftDialog on the top
 * activity, through one shared instance. passiveShow chooses the path: an unforced call requests
 * the gift info directly, while a forced call is skipped for users whose sex equals Sex.Girl.sex,
 * is gated by giftCanShow, and first checks the gift status, fetching info only when the state is
 * nonzero. A forced display clears giftCanShow and starts a 30-minute timer whose finish sets it
 * back. Request failures are ignored.
 */
package com.elvedor.android.helper

import android.os.CountDownTimer
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftInfoResult
import com.welnotix.android.cloudapi.data.PPLimitTimeGiftStatusResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.bean.Sex
import com.elvedor.android.dialog.PPLimitTimeGiftDialog
import com.elvedor.android.repo.RetrofitRepo

/**
 * The private constructor leaves the Holder-created object, exposed as instance, as the only one.
 */
class LimitTimeGiftBagHelper private constructor() {
    /**
     * Kept so startCountdown can cancel a running cooldown before starting another.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        const val LOG_TAG = "LimitSuperGiftHelper"
        /**
         * 30 * 60 * 1000 = 1,800,000 ms, the 30-minute cooldown.
         */
        const val COUNTDOWN_MILLIS = 30 * 60 * 1000L
        private val INSTANCE = Holder.HELPER

        val instance: LimitTimeGiftBagHelper
            get() = INSTANCE
        // The name other screens call for the same thing.
        @JvmName("getInstanceFun")
        fun getInstance(): LimitTimeGiftBagHelper = instance
    }

    /**
     * Starts true, goes false when a forced dialog is shown and returns true only in the timer's
     * onFinish; only the forced path reads it.
     */
    private var giftCanShow = true

    /**
     * Only force == true counts as forced, so null behaves like false; passive is carried
     * unchanged through both requests to the dialog.
     */
    fun passiveShow(force: Boolean? = false, passive: Boolean? = false) {
        LogUtils.logError(LOG_TAG, "passiveShow-->$force;mGiftCanShow-->$giftCanShow")
        if (force == true) {
            if (UserUtils.getSex() == Sex.Girl.sex)
                return
            if (giftCanShow) {
                requestGiftStatus(force, passive)
            }
        } else {
            requestGiftInfo(force, passive)
        }
    }

    private fun requestGiftStatus(force: Boolean? = false, passive: Boolean? = false) {
        RetrofitRepo.getPPApiService()
            .limitTimeGiftStatus()
            .setClass(PPLimitTimeGiftStatusResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleStatusResult(result as PPLimitTimeGiftStatusResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleStatusFailure(result as PPLimitTimeGiftStatusResult?)
                }

                fun handleStatusResult(result: PPLimitTimeGiftStatusResult?) {
                    result?.data?.let {
                        // A null result or data does nothing; state 0 stops here, and any other
                        // value requests the gift info with the same flags.
                        if (it.state != 0) {
                            requestGiftInfo(force, passive)
                        }
                    }
                }

                // Failure leaves giftCanShow untouched, so the next forced call tries again.
                fun handleStatusFailure(result: PPLimitTimeGiftStatusResult?) {
                }
            })
    }

    private fun requestGiftInfo(force: Boolean? = false, passive: Boolean? = false) {
        RetrofitRepo.getPPApiService()
            .getLimitTimeGiftInfo()
            .setClass(PPLimitTimeGiftInfoResult::class.java)
            .enqueue(object : RequestCallback<PPLimitTimeGiftInfoResult> {
                override fun onRequestSuccess(result: PPLimitTimeGiftInfoResult?) {
                    handleInfoResult(result as PPLimitTimeGiftInfoResult?)
                }

                override fun onRequestFailure(result: PPLimitTimeGiftInfoResult?) {
                    handleInfoFailure(result as PPLimitTimeGiftInfoResult?)
                }

                fun handleInfoResult(result: PPLimitTimeGiftInfoResult?) {
                    // A null result or null data shows nothing and starts no cooldown.
                    result?.data?.let { model ->
                        showGiftDialog(force, passive, model)
                    }
                }

                fun handleInfoFailure(result: PPLimitTimeGiftInfoResult?) {
                }
            })
    }

    private fun showGiftDialog(
        force: Boolean? = false,
        passive: Boolean? = false,
        model: PPLimitTimeGiftInfoResult.PPLimitTimeGiftModel
    ) {
        // The cooldown starts before checking for a top activity, so a forced call with no
        // activity still blocks forced display for 30 minutes.
        if (force == true) {
            giftCanShow = false
            startCountdown()
        }
        val activity = ActivityManager.getInstance().topActivity
        activity?.let {
            PPLimitTimeGiftDialog(it, passive, model).show()
        }
    }

    // Blocks the passive display until the countdown has finished
    private fun startCountdown() {
        // Cancelling first keeps a single timer alive, so an older one cannot reset giftCanShow
        // early.
        countDownTimer?.cancel()
        // Ticks every 1000 ms, but onTick does nothing; only onFinish has an effect.
        countDownTimer = object : CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                giftCanShow = true
            }
        }
        countDownTimer?.start()
    }

    private object Holder {
        val HELPER = LimitTimeGiftBagHelper()
    }
}
