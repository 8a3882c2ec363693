/*
 * Launches the app's screens: each function builds an explicit Intent for one activity, adds any
 * extras, and starts it from the given context. Most calls are a plain start. openEvaluate also
 * finishes the calling activity, and openFaceBeautyPreview is gated on
 * LiveUtils.loadBeautyResources. startLoveHouseActivity first fetches the love-house list from the
 * server and picks one of three destinations from the size of that list.
 */
package com.elvedor.android.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.welnotix.android.cloudapi.data.PPLoveHouseListResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.NetCallBack
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.LiveUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.EvaluateActivity
import com.elvedor.android.activity.MyRingtoneActivity
import com.elvedor.android.activity.NewPPGuideActivity
import com.elvedor.android.activity.PPFaceBeautyPreviewActivity
import com.elvedor.android.activity.PPInterestActivity
import com.elvedor.android.activity.PPMyLoveHouseActivity
import com.elvedor.android.activity.PPPayActivity
import com.elvedor.android.activity.PPSearchActivity
import com.elvedor.android.activity.PersonInfoActivity
import com.elvedor.android.activity.SystemSettingActivity
import com.elvedor.android.bean.H5Type
import com.elvedor.android.repo.RetrofitRepo

object PPUIManager {

    /**
     * Finishing the caller right after starting the evaluation screen replaces it, so pressing
     * back does not return to it.
     */
    fun openEvaluate(activity: FragmentActivity) {
        activity.startActivity(Intent(activity, EvaluateActivity::class.java))
        activity.finish() //关闭当前activity
    }

    /**
     * Passes the list of user ids under EXTRA_USER_ID together with the starting position, whether
     * the list begins with an ad, and the origin type; the defaults give position 0, no ad and
     * fromType 0.
     */
    fun openPersonInfo(id: ArrayList<String>, context: Context, fromType: Int = 0, position: Int = 0, listTopIsAd: Boolean = false, isRecommend: Boolean = false) {
        val intent = Intent(context, PersonInfoActivity::class.java)
        intent.putExtra("POSITION", position)
        intent.putExtra("LIST_TOP_IS_AD", listTopIsAd)
        intent.putExtra("IS_RECOMMEND", isRecommend)
        intent.putStringArrayListExtra("EXTRA_USER_ID", id)
        intent.putExtra("EXTRA_USER_FROM", fromType)
        context.startActivity(intent)
    }

    fun openFaceBeautyPreview(context: Context) {
        // The preview opens only when loadBeautyResources returns false; a true result returns
        // without starting anything.
        if (LiveUtils.loadBeautyResources(context)) {
            return
        }
        context.startActivity(Intent(context, PPFaceBeautyPreviewActivity::class.java))
    }

    /**
     * The raw string is passed under the key data.
     */
    fun openInterest(context: Context, data: String) {
        val intent = Intent(context, PPInterestActivity::class.java)
        intent.putExtra("data", data)
        context.startActivity(intent)
    }

    fun openPay(context: Context) {
        context.startActivity(Intent(context, PPPayActivity::class.java))
    }

    fun openSystemSettings(context: Context) {
        context.startActivity(Intent(context, SystemSettingActivity::class.java))
    }

    fun openSearch(context: Context) {
        context.startActivity(Intent(context, PPSearchActivity::class.java))
    }

    fun openRingtone(activity: Activity, data: PersonInfoData?) {
        activity.startActivity(Intent(activity, MyRingtoneActivity::class.java))
    }

    fun openGuide(context: Context) {
        context.startActivity(Intent(context, NewPPGuideActivity::class.java))
    }

    /**
     * 打开恋爱小屋首页
     */
    fun startLoveHouseActivity(context: Context, url: String) {
        // Requests the list asynchronously and casts each response to PPLoveHouseListResult, the
        // class registered through setClass; navigation happens only in the callback, so nothing
        // opens until the request finishes.
        RetrofitRepo.ppApiService.getLoveHouseList().setClass(PPLoveHouseListResult::class.java).enqueue(object : NetCallBack<PPLoveHouseListResult>() {
            override fun onRequestSuccess(result: PPLoveHouseListResult?) {
                showLoveHouseResult(result as PPLoveHouseListResult?)
            }

            // A failed response and a transport error both end in the same generic network-error
            // toast; the error path still runs the base onError first.
            override fun onRequestFailure(result: PPLoveHouseListResult?) {
                showNetworkError(result as PPLoveHouseListResult?)
            }

            override fun onError(error: String) {
                super.onError(error)
                showNetworkError(null)
            }

            /**
             * 网络异常时提示用户
             */
            private fun showNetworkError(result: PPLoveHouseListResult?) {
                PromptUtils.showToast("网络异常，请稍后重试")
            }

            /**
             * 处理成功数据
             */
            private fun showLoveHouseResult(result: PPLoveHouseListResult?) {
                // Chooses by list size: 0 opens the not-started page, and exactly 1 opens the web
                // page with that entry's target_id appended directly to url, so a url ending in
                // id= with target_id 42 becomes ...id=42. Any other size opens the native screen,
                // and a null result or null data gives a null size, which also falls to else.
                when (result?.data?.size) {
                    //跳恋爱小屋未开始页面
                    0 -> CommonWebActivity.launch(context, PPConstant.LOVE_HOUSE_UNSTART_URL)
                    //跳恋爱小屋网页页面
                    1 -> CommonWebActivity.launch(context, "$url${result?.data?.get(0)?.target_id}", H5Type.PP_LOVE_HOUSE)
                    //跳恋爱小屋秀场页面
                    else -> PPMyLoveHouseActivity.start(context)
                }
            }

        })
    }
}
