/*
 * A centred dialog offers to open a house for `targetId`, and it cannot be cancelled. It shows a
 * price read once from the cached properties. The balance, level, earning speed and level icon
 * appear only after the caller passes a `SavingsJarConfig` to `updateView`. Tapping the open image
 * sends the request. On success it broadcasts `PP_OPEN_LOVE_HOUSE_SUCCESS` and closes. If the
 * server rejects the request, it shows the server message and closes. If the request itself fails,
 * it shows the message and stays open so the user can tap again.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SavingsJarConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.NetCallBack
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.repo.RetrofitRepo

@NBSInstrumented
class SavingsJarOpenHouseDialog(context: Context, private val targetId: String) : BaseDialog(context, R.layout.dialog_saving_jar_open_house, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER){


    init {
        // Back presses and outside taps cannot close the dialog, so only the cancel text, the
        // close image or a request result dismisses it.
        setCancelable(false)
        findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            this
                .dismiss()
        }
        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            this
                .dismiss()
        }
        findViewById<ImageView>(R.id.image_open).setOnClickListener {
            requestOpenHouse()
        }

        // The price is read only once, at construction, so a later change to the cached property
        // shows only in a new dialog.
        findViewById<TextView>(R.id.text_price).text = String.format("%d柠檬", getOpenHousePrice())
    }


    /**
     * Nothing in `init` fills these views, so they keep their layout defaults until this is
     * called; calling it again simply overwrites them.
     */
    fun updateView(savingsJarConfig: SavingsJarConfig){
        //更新余额
        findViewById<TextView>(R.id.text_lemon_num).text = String.format("%.2f", savingsJarConfig.balance)
        //更新级别
        findViewById<TextView>(R.id.text_saving_jar_level).text = String.format("%d级储蓄罐", savingsJarConfig.now_level)

        findViewById<TextView>(R.id.text_lemon_second).text = String.format("每秒自动获得\n%s柠檬", savingsJarConfig.now_get_coin_speed)
        // For a level outside 1..5, `levelIcon` gives null and the image keeps whatever drawable
        // it already had.
        levelIcon(savingsJarConfig.now_level)?.let {
            findViewById<ImageView>(R.id.image_saving_jar_level).setImageResource(it)
        }
    }


    /**
     * Maps levels 1 to 5 to their drawables and returns null for every other value, including 0
     * and negatives.
     */
    private fun levelIcon(level: Int): Int?{
        when (level) {
            1 -> {
                return R.drawable.img_saving_jar_level_1
            }
            2 -> {
                return R.drawable.img_saving_jar_level_2
            }

            3 -> {
                return R.drawable.img_saving_jar_level_3
            }
            4 -> {
                return R.drawable.img_saving_jar_level_4
            }
            5 -> {
                return R.drawable.img_saving_jar_level_5
            }
        }

        return null
    }

    /**
     * 获取开通小屋的价格，读取失败时返回 9999
     */
    private fun getOpenHousePrice(): Int {
        try {
            // If the property is missing or empty, the method falls through to 9999. A non-String
            // value throws ClassCastException and a non-numeric string throws
            // NumberFormatException; both are caught here and also lead to 9999.
            val openHousePrice = Cache.getProperties().get("open_love_house_price") as String?
            if (!openHousePrice.isNullOrEmpty()) {
                return openHousePrice.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 9999
    }


    private fun requestOpenHouse() {
        // `setClass` names the type that the response is parsed into for the callback.
        RetrofitRepo.getPpApiService().openLoveHouse(targetId).setClass(BaseResult::class.java)
            .enqueue(object : NetCallBack<BaseResult>() {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    // Success needs both a non-null result and `isSuccess`; a null body is handled
                    // as a rejection.
                    if (baseResult != null && baseResult.isSuccess) {
                        // Observers are notified before the dialog closes, with "OPEN_HOUSE_HOME"
                        // as the payload.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS, "OPEN_HOUSE_HOME")
                        dismiss()
                    } else {
                        PromptUtils.showToast(baseResult?.serverMsg)
                        dismiss()
                    }
                }

                // The toast appears only when both the result and its `serverMsg` are non-null,
                // and the dialog stays open.
                override fun onRequestFailure(baseResult: BaseResult?) {
                    baseResult?.run {
                        serverMsg?.run {
                            PromptUtils.showToast(this)
                        }
                    }
                }

            })
    }

}
