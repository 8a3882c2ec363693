/*
 * Runs the pick and call flow of the live fragment: it moves the screen from the preparing views
 * to the live layout, loads the viewer's own profile and the other party's profile, and builds the
 * activity entry icons. removeDelayView tears down the waiting views, shows the stored call
 * duration once, then calls getMyUserInfo. That request fills myPersonInfoData and then calls
 * checkShowActivityEntryFloat and checkAndForbidCatureScreen, both of which read that field. Both
 * requests are async, so their callbacks act on whatever view and flag values exist when the reply
 * arrives.
 */
package com.elvedor.android.fragment

import android.Manifest
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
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
import com.welnotix.android.cloudapi.data.PPInvolvingYellowInfo
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.widget.KeyboardHeightObserver
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPQiXiConfig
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

// This file holds one section of the PPLiveFragment class: the pick and call
// flow, the my-user and user-info requests, and the activity entry floats.
// Members used here and declared in other parts of the class:
//   companion object
//   private fun isPeiPei(): Boolean
//   private fun showDefalutViews(flag: Boolean)
//   private fun getInviteUserInfo(): PPLiveUser?
//   private fun getBottomMargin(): Int
//   private fun starPreView()
//   private fun showVideoDuration(ppEnablePickTimeInfo: PPEnablePickTimeInfo)
//   private fun reportEvent(event: String, content: String)
class PPLiveFragment : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {
    /**
     * Chooses voice over video for the price shown, the call state type and the bottom controls.
     */
    private var mIsVoiceCall = false
    /**
     * Set elsewhere and read only once, by removeDelayView, which then clears it.
     */
    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null
    val TAG: String = javaClass.simpleName
    /**
     * Stays null until getMyUserInfo succeeds; until then the screen flag is cleared and the free
     * egg tag is not shown.
     */
    private var myPersonInfoData: PersonInfoData? = null
    private var pick_id: String? = null
    /**
     * Nullable on purpose; every check uses == true, so null reads the same as false.
     */
    private var isUserActive: Boolean? = null
    private var systemProxy: Boolean? = null
    private var pickParamsData: PickParamsData? = null

    /**
     * A failed request is ignored, so the earlier profile, the entry icons and the screen flag all
     * stay as they were.
     */
    private fun getMyUserInfo() {
        RetrofitRepo.getPpApiService().getMyPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId()).setTag(TAG).enqueue(object : RequestCallback<PersonInfoResult> {
            override fun onRequestFailure(result: PersonInfoResult?) {
            }

            override fun onRequestSuccess(result: PersonInfoResult?) {
                LogUtils.logDebug(TAG, "getMyUserInfo:${result?.data}")
                myPersonInfoData = result?.data
                // Runs only after myPersonInfoData is stored, because the egg entry's free tag and
                // the secure flag both read it.
                checkShowActivityEntryFloat()
                checkAndForbidCatureScreen()
            }

        })
    }

    // Posts a simulated anti-harassment notice, then its recovery, for testing
    fun testVideoYellow() {
        // Each Handler() is bound to the calling thread's Looper, so the call must come from a
        // thread that has one. The first notice goes out after 10 seconds and the recovery after
        // 20.
        Handler().postDelayed({
            val ppMessageData = PPMessageData<Any>(null, null, null, null, null, null, null)
            ppMessageData.body = PPInvolvingYellowInfo("dispose", "", 1, "系统机器人发现您存在色情行为，暂时屏蔽了您的视频画面，请注意绿色健康聊天！")
            // The same notice gets different text for male and female users.
            if (UserUtils.isMale()) {
                (ppMessageData.body as PPInvolvingYellowInfo?)?.text = "系统机器人发现您存在色情行为，暂时屏蔽了您的视频画面，请注意绿色健康聊天！"
            } else {
                (ppMessageData.body as PPInvolvingYellowInfo?)?.text = "系统机器人检测到对方存在色情行为，暂时屏蔽了对方的视频画面"
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PICK_ANTI_HARASSMENT, ppMessageData)
        }, 10 * 1000L)
        Handler().postDelayed({
            val ppMessageData = PPMessageData<Any>(null, null, null, null, null, null, null)
            ppMessageData.body = PPInvolvingYellowInfo("recover", "", 1, "")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PICK_ANTI_HARASSMENT, ppMessageData)
        }, 20 * 1000L)
    }

    /**
     * For a male user with love_man == 1, or a female user with love_woman == 1, FLAG_SECURE is
     * set on the activity window, which blocks screenshots and screen recording. Any other case
     * clears it, so a refreshed profile can turn the block off again.
     */
    private fun checkAndForbidCatureScreen() {
        if (UserUtils.isMale() && myPersonInfoData?.love_man == 1) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            return
        }
        if (UserUtils.isFemale() && myPersonInfoData?.love_woman == 1) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            return
        }
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    /**
     * The reply is used only if isUserActive is still true when it arrives; otherwise it is
     * dropped.
     */
    private fun getUserInfoFromUserId(userid: Long) {
        RetrofitRepo.getApiHostService().getPersonInfo2(userid).enqueue(object : RequestCallback<PersonInfoResult> {
            override fun onRequestFailure(result: PersonInfoResult?) {

            }

            override fun onRequestSuccess(result: PersonInfoResult?) {
                if (isUserActive == true) {
                    val ppLiveUser = PPLiveUser()
                    ppLiveUser.user_id = result?.data?.user_id
                    ppLiveUser.nickname = result?.data?.nickname
                    ppLiveUser.pic = result?.data?.pic
                    view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setUserInfo(ppLiveUser)
                    //设置价格
                    pickParamsData?.apply {
                        // A voice call shows audio_price and a video call shows pick_unit_price.
                        // Nothing is set while pickParamsData is null.
                        if (mIsVoiceCall) {
                            view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setPickPrice(audio_price)
                        } else {
                            view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView)?.setPickPrice(pick_unit_price)
                        }
                    }
                }
            }

        })
    }

    private fun getCallState(): String {
        // Falls back to the application context when the fragment is not attached, so the
        // permission checks still run.
        var context = context ?: Application.getApplication()
        // Camera and microphone permission, plus the voice flag, are mapped to a status, and only
        // its type string is returned.
        val map = resolveWheatUserStatus(hasPermission(context, Manifest.permission.CAMERA), hasPermission(context, Manifest.permission.RECORD_AUDIO), mIsVoiceCall)
        return map.type
    }

    /**
     * Releases the preview players before showing the loading state and starting the preview, then
     * hides the call buttons and resets the title.
     */
    private fun toLive() {
        reportEvent("TO_LIVE_SHOW", "")
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.releasePlayers()
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.showLoading()
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setUserInfo(getInviteUserInfo())
        starPreView()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.hideCallViews()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.resetState()
        showDefalutViews(false)
    }


    /**
     * Either flag being true is enough; null or false in both gives false.
     */
    private fun isSystemOrUserActive(): Boolean {
        return isUserActive == true || systemProxy == true
    }

    /**
     * Hands the screen from the waiting views to the live controls. The control view is shown
     * first, and the prepare, bottom, title and default views are then removed from root_parent.
     */
    private fun removeDelayView() {
        view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.resetView()
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility = View.GONE
        showDefalutViews(false)
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.visibility = View.VISIBLE
        view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)?.showBottomControl(isPeiPei(), getInviteUserInfo(), isUserActive, mIsVoiceCall)
        //删除多余控件
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveBottomView>(R.id.ppBottomView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveTitleView>(R.id.ppTitleView))
        view?.findViewById<ConstraintLayout>(R.id.root_parent)?.removeView(view?.findViewById<PPLiveDefaultView>(R.id.ppLiveDefaultView))
        // Reading the time info and then nulling it makes the duration show once; a second call
        // does nothing until the field is set again.
        mPpEnablePickTimeInfo?.apply {
            showVideoDuration(this)
        }
        mPpEnablePickTimeInfo = null
        // Refreshes the profile, which rebuilds the entry icons and the secure flag for the live
        // layout.
        getMyUserInfo()
    }

    private fun checkShowActivityEntryFloat() {
        try {
            // If the fragment has no view, the !! throws. The catch at the end then logs it and no
            // icon is built.
            val layout = view?.findViewById<PPLiveControlView>(R.id.mAnchorControlView)!!.findViewById<View>(R.id.ll_activity_entry) as LinearLayout
            // A missing or empty cached config hides the entry bar and returns.
            val json = Cache.getProperties()["pp_video_activity_entry_list"] as String?
            if (json.isNullOrEmpty()) {
                layout.visibility = View.GONE
                return
            }
            layout.visibility = View.VISIBLE
            // The bar is cleared before each rebuild, so repeated calls do not stack icons.
            layout.removeAllViews()
            val list: List<PPQiXiConfig> = JSONUtils.fromJson<List<PPQiXiConfig>>(json, object : TypeToken<List<PPQiXiConfig?>?>() {}.type)
                    ?: emptyList()
            // Sorts ascending by index, and a missing index counts as 0. For example, indexes 3,
            // null and 1 come out as null, 1, 3.
            val sortedList = list.sortedWith(Comparator { config0: PPQiXiConfig, config1: PPQiXiConfig -> (config0.index ?: 0) - (config1.index ?: 0) })
            for (config in sortedList) {
                // A config with a null sex is shown to everyone, because null == false is false.
                // Only a list that lacks the user's sex skips the entry.
                if (config.sex?.contains(UserUtils.getSex()) == false) continue
                // A missing pic_format is treated as "image". An unknown format, or a lottie entry
                // with an empty pic, gives null and the entry is skipped.
                @Suppress("NAME_SHADOWING") val view: View? = when (config.pic_format ?: "image") {
                    "lottie" -> {
                        val path = config.pic
                        if (path.isNullOrEmpty()) {
                            null
                        } else {
                            LottieAnimationView(context).apply {
                                // The pic value names a folder. For pic "a", images load from
                                // "a/images" and the animation from "a/a.json", and it loops from
                                // the start forever.
                                imageAssetsFolder = "${path}/images"
                                setAnimation("${path}/${path}.json")
                                repeatCount = LottieDrawable.INFINITE
                                repeatMode = LottieDrawable.RESTART
                                playAnimation()
                            }
                        }
                    }
                    "image" -> {
                        ImageView(context).apply {
                            GlideApp.with(this@PPLiveFragment).load(config.pic).into(this)
                        }
                    }
                    else -> null
                }
                view ?: continue
                // A missing size defaults to 70 in each direction, and the value is converted by
                // DisplayUtils.toAutoSizePixels before it is used as a layout size.
                val width = config.width ?: 70
                val height = config.height ?: 70
                val pixelWidth = DisplayUtils.toAutoSizePixels(width)
                val pixelHeight = DisplayUtils.toAutoSizePixels(height)
                val layoutParams = LinearLayout.LayoutParams(pixelWidth, pixelHeight)
                // The egg entry with a free prop is wrapped in a FrameLayout with a tag icon in
                // its top-left corner. The wrapper takes the bar's layout params, and the icon
                // keeps the same size inside it.
                if (config.activity_key == "throwing_eggs_entry") {
                    if (myPersonInfoData?.have_free_egg_prop == true) {
                        val frameLayout = FrameLayout(requireContext())
                        frameLayout.addView(view, FrameLayout.LayoutParams(pixelWidth, pixelHeight))
                        val freeTagView = ImageView(context).apply {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            setImageResource(R.drawable.icon_free_egg_prop)
                        }
                        val tagLayoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.LEFT or Gravity.TOP
                        }
                        frameLayout.addView(freeTagView, tagLayoutParams)
                        layout.addView(frameLayout, layoutParams)
                    } else {
                        layout.addView(view, layoutParams)
                    }
                } else {
                    layout.addView(view, layoutParams)
                }
                // The listener is set on the icon itself, not on the FrameLayout, so a click on
                // the tag corner still reaches the icon underneath.
                view.setOnClickListener {
                    if (config.activity_key == "throwing_eggs_entry") {
                        // Inside the lambda, this is the fragment, so this.view is the fragment's
                        // root and not the shadowed local. For url "u" and pick_id "p", the game
                        // opens "u?pickId=p".
                        val url = "${config.url}?pickId=${this.pick_id}"
                        GameUtils.showGameWindow(this.context, this.view?.findViewById<ConstraintLayout>(R.id.root_parent), url, true, getBottomMargin()) {
                            // After the game window's callback, the profile is reloaded, which
                            // rebuilds the bar and can add or remove the free egg tag.
                            getMyUserInfo()
                        }

                    } else {
                        CommonWebActivity.launch(this.context, config.url)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while building the bar, including a bad cached JSON, is logged here, and
            // the bar is left in whatever state it had reached.
            LogUtils.logError(TAG, "checkShowQixiFloat", e)
        }
    }
}
