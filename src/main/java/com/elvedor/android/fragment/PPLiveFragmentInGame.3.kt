/*
 * Runs the in-call screen of a one-to-one live video or voice chat and moves it from the preparing
 * state to the active chat. toLive sets up the preparing state and binds the local camera preview.
 * removeDelayView then strips the preparing overlays, shows the call controls and fetches the
 * current user's profile. That profile fetch feeds checkShowActivityEntryFloat, which builds
 * clickable activity entries from a cached JSON list. The role flags mIsVoiceCall, isUserActive,
 * systemProxy and ppLiveUser's sex decide which views and prices are used.
 */
package com.elvedor.android.fragment

import android.Manifest
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.gson.reflect.TypeToken
import com.welnotix.android.Application
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PPEnablePickTimeInfo
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPQiXiConfig
import com.elvedor.android.bean.Sex
import com.elvedor.android.factory.PPZegoPublishProduct
import com.elvedor.android.helper.hasPermission
import com.elvedor.android.helper.resolveWheatUserStatus
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLiveDefaultView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.view.PPLiveTitleView
import com.elvedor.android.widget.PPLiveControlView
import com.elvedor.android.widget.PPLiveTopControlView
import com.valmenix.yuanquan.R

class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver,
    KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack,
    ZegoPushCallBack {


    //true：语音，false：视频
    private var mIsVoiceCall = false
    /**
     * Held until removeDelayView passes it to showVideoDuration once and then clears it, so the
     * duration is shown a single time per session.
     */
    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null

    /**
     * Filled only by getMyUserInfo; checkShowActivityEntryFloat reads have_free_egg_prop from it
     * to decide whether the egg entry gets a badge.
     */
    private var myPersonInfoData: PersonInfoData? = null

    private var pickParamsData: PickParamsData? = null

    /**
     * Appended as the pickId query value to the egg game URL when that entry is clicked.
     */
    private var pick_id: String? = null

    /**
     * Its sex is compared with the logged-in user's sex in starPreView to pick the preview
     * surface.
     */
    private var ppLiveUser: PPLiveUser? = null
    private var zegoPublishProduct: PPZegoPublishProduct? = null
    val TAG: String = ""

    /**
     * Three-state flag: the checks here use == true or == false, so null behaves as neither active
     * nor passive. In starPreView, null falls through to the default surface.
     */
    private var isUserActive: Boolean? = null

    /**
     * Only read by isSystemOrUserActive, where null counts as false.
     */
    private var systemProxy: Boolean? = null

    private fun getMyUserInfo() {
        // The success path stores the profile and then rebuilds the activity entries, so the
        // entries always reflect the latest free-egg-prop state. It is called again after the egg
        // game window closes.
        RetrofitRepo.getPPApiService().getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId()).setTag(TAG).enqueue(object : RequestCallback() {
            override fun onRequestSuccess(result: BaseResult?) {
                handleSuccess(result as PersonInfoResult?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                handleFailure(result as PersonInfoResult?)
            }

            private fun handleSuccess(result: PersonInfoResult?) {
                LogUtils.logDebug(TAG,"getMyUserInfo:"+result?.data)
                myPersonInfoData = result?.data
                checkShowActivityEntryFloat()
            }

            private fun handleFailure(result: PersonInfoResult?) {
            }
        })
    }


    /**
     * 根据用户id获取用户信息
     */
    private fun getUserInfoFromUserId(userid: Long) {
        // The result is only used when this user is the active caller. The values are copied into
        // a new local PPLiveUser that shadows the field, so the ppLiveUser field is left
        // unchanged.
        RetrofitRepo.getApiHostService().getPersonInfo2(userid).enqueue(object : RequestCallback() {
            override fun onRequestSuccess(result: BaseResult?) {
                handleSuccess(result as PersonInfoResult?)
            }

            override fun onRequestFailure(result: BaseResult?) {
                handleFailure(result as PersonInfoResult?)
            }

            private fun handleSuccess(result: PersonInfoResult?) {
                if (isUserActive == true) {
                    val ppLiveUser = PPLiveUser()
                    ppLiveUser.user_id = result?.data?.user_id
                    ppLiveUser.nickname = result?.data?.nickname
                    ppLiveUser.pic = result?.data?.pic
                    view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)
                        ?.setUserInfo(ppLiveUser)
                    // Voice calls show audio_price and video calls show pick_unit_price. Nothing
                    // is shown until pickParamsData has been set.
                    pickParamsData?.let {
                        if (mIsVoiceCall) view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)
                            ?.setPickPrice(it.audio_price) else view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)
                            ?.setPickPrice(it.pick_unit_price)
                    }
                }
            }

            private fun handleFailure(result: PersonInfoResult?) {
            }
        })
    }


    /**
     * Falls back to the Application context when the fragment is detached, so the permission
     * checks still run. Both camera and microphone permission are passed along with the call mode
     * to resolveWheatUserStatus, and its type is returned.
     */
    private fun getCallState(): String {
        return (context
            ?: Application.getInstance()).let {
            resolveWheatUserStatus(
                hasPermission(it, Manifest.permission.CAMERA),
                hasPermission(it, Manifest.permission.RECORD_AUDIO),
                mIsVoiceCall
            ).type
        }
    }

    /**
     * 准备直播
     */
    private fun toLive() {
        // Players in the preparing view are released before the loading state shows. The top
        // control gets the invite user's info before starPreView binds the camera surface, and
        // then the call buttons, title and default views are hidden or reset.
        reportEvent("TO_LIVE_SHOW", "")
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.showLoading()
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setUserInfo(getInviteUserInfo())
        starPreView()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.hideCallViews()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.resetState()
        showDefalutViews(false)
    }

    private fun isSystemOrUserActive(): Boolean {
        return isUserActive == true || systemProxy == true
    }

    /**
     * 正式聊天
     */
    private fun removeDelayView() {
        // The control view is made visible and configured before the preparing, bottom, title and
        // default views are removed from root_parent. After removal, later findViewById calls for
        // those ids return null, so the calls on them become no-ops.
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.resetView()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility = View.GONE
        showDefalutViews(false)
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.visibility = View.VISIBLE
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.showBottomControl(isPeiPei(), getInviteUserInfo(), isUserActive, mIsVoiceCall)
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveBottomView>(R.id.ppBottomView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveTitleView>(R.id.ppTitleView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView))

        mPpEnablePickTimeInfo?.let {
            showVideoDuration(it)
        }

        mPpEnablePickTimeInfo = null

        // Fetching the profile last means the activity entries are built only after the chat
        // layout is in place, because the entry row lives inside mAnchorControlView.
        getMyUserInfo()

    }


    private fun checkShowActivityEntryFloat(){
        try{
            // requireView and the non-null LinearLayout type make a detached fragment or a missing
            // entry row throw. The catch at the end of the method logs and swallows that.
            val llActivityEntry: LinearLayout = requireView().findViewById<PPLiveControlView>(R.id.mAnchorControlView).findViewById(R.id.ll_activity_entry)

            // A null or empty cached list hides the whole entry row, and no views are built.
            val activityEntryJson = Cache.getProperties()["pp_video_activity_entry_list"] as String?
            if(activityEntryJson.isNullOrEmpty()){
                llActivityEntry.visibility = View.GONE
                return
            }

            llActivityEntry.visibility = View.VISIBLE
            // Old entries are cleared first, so repeated calls after each profile refresh do not
            // stack duplicates.
            llActivityEntry.removeAllViews()
            val ppQiXiConfigList = JSONUtils.fromJson<List<PPQiXiConfig>>(activityEntryJson, object : TypeToken<List<PPQiXiConfig>>() {}.type) ?: emptyList()
            // Entries without an index sort as 0. For example, indexes 2, null and 1 come out in
            // the order null, 1, 2.
            val sortedConfigList = ppQiXiConfigList.sortedWith { o1, o2 -> (o1.index?:0) - (o2.index?:0) }
            for (qiXiConfig in sortedConfigList){
                // A null sex shows the entry to everyone. Otherwise the entry is skipped unless
                // sex contains the current user's sex.
                if(qiXiConfig.sex!=null){
                    //sex 字段有值且 与当前 用户性别不一致，不显示
                    if(qiXiConfig.sex?.contains(UserUtils.getSex()) !=true)continue
                }

                // A missing pic_format is treated as "image". Any other unknown format yields
                // null, and that entry is skipped.
                val picView:ImageView? =  when(qiXiConfig.pic_format ?: "image"){
                    "lottie" -> {
                        val picPath = qiXiConfig.pic
                        if(picPath.isNullOrEmpty()) null
                        else {
                            // The asset paths are built from pic. For example, pic "abc" loads
                            // "abc/abc.json" with images from "abc/images", and the animation
                            // loops forever from the start.
                            LottieAnimationView(context).apply {
                                imageAssetsFolder = "$picPath/images"
                                setAnimation("$picPath/$picPath.json")
                                repeatCount = LottieDrawable.INFINITE
                                repeatMode = LottieDrawable.RESTART
                                d()
                            }

                        }
                    }
                    "image" ->{
                        ImageView(context).also {
                            GlideApp.with(this).load(qiXiConfig.pic).into(it)
                        }
                    }
                    else -> null
                }


                if(picView!=null){

                    // The size defaults to 70 in each dimension when the config omits it, and it
                    // is converted through DisplayUtils.toAutoSizePixels.
                    val width = qiXiConfig.width ?: 70
                    val height = qiXiConfig.height ?: 70

                    val layoutParams = LinearLayout.LayoutParams(DisplayUtils.toAutoSizePixels(width),
                        DisplayUtils.toAutoSizePixels(height))

                    if(qiXiConfig.activity_key == "throwing_eggs_entry"){  //扔砸蛋入口
                        if(myPersonInfoData?.have_free_egg_prop ==true){
                            // With a free egg prop, the picture is wrapped in a FrameLayout with a
                            // badge icon pinned to its top-left corner. The wrapper takes the
                            // row's layout params, while the picture keeps the same size inside
                            // it.
                            FrameLayout(requireContext()).apply {

                                addView(picView,FrameLayout.LayoutParams(DisplayUtils.toAutoSizePixels(width),DisplayUtils.toAutoSizePixels(height)))
                                ImageView(this@PPLiveFragmentInGame.context).apply {
                                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                                    setImageResource(R.drawable.icon_free_egg_prop)
                                    val flp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT)
                                    flp.gravity = Gravity.TOP or Gravity.LEFT
                                    addView(this,flp)
                                }
                                llActivityEntry.addView(this,layoutParams)
                            }
                        }else{
                            llActivityEntry.addView(picView,layoutParams)
                        }
                    }else{
                        llActivityEntry.addView(picView,layoutParams)
                    }

                    // The listener goes on picView itself, so taps still work when it is wrapped
                    // in the badge FrameLayout.
                    picView.setOnClickListener {
                        if(qiXiConfig.activity_key == "throwing_eggs_entry"){  //扔砸蛋入口
                            val url = qiXiConfig.url+"?pickId="+pick_id
                            // The game window is placed in root_parent above the navigation bar
                            // height. When it closes, the profile is fetched again, which rebuilds
                            // the entries and so updates the free-egg badge.
                            GameUtils.showGameWindow(context,
                                view?.findViewById<ConstraintLayout>(R.id.root_parent),
                                url,true,getBottomMargin(),
                            ) {
                                getMyUserInfo()
                            }
                        }else{
                            CommonWebActivity.launch(context,qiXiConfig.url)
                        }

                    }
                }

            }

        }catch (e:Exception){
            // Any failure leaves the row in whatever state it reached: possibly visible, with only
            // some entries added.
            LogUtils.logError(TAG,"checkShowQixiFloat",e)

        }

    }

    /**
     * Returns 0 when there is no activity or window, or when the navigation bar is hidden.
     * Otherwise it returns the system navigation_bar_height dimension in pixels.
     */
    private fun getBottomMargin():Int{
        var bottomMargin = 0
        activity?.let { activity ->
            activity.window?.let { window ->
                if(KeyboardHeightProvider.isNavigationBarVisible(activity,window)){
                    bottomMargin = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height","dimen","android"))
                }

            }
        }
        return bottomMargin
    }

    /**
     * 根据角色选择本地预览所用的 TextureView
     */
    private fun starPreView() {
        // Voice calls bind no preview. The first matching branch wins: the anchor side, or a
        // passive user of the same sex as the other party, previews into mAnchorTextureView. All
        // other cases, including isUserActive being null, use mUserTextureView.
        if (!mIsVoiceCall) {
            when {
                isPeiPei() -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
                }
                isUserActive == false && ppLiveUser?.sex == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
                }
                isUserActive == false && ppLiveUser?.sex == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mAnchorTextureView))
                }
                else -> {
                    zegoPublishProduct?.setPreviewView(view?.findViewById<TextureView>(R.id.mUserTextureView))
                }
            }
        }
    }

}
