/*
 * Hosts a live call room. onInitFastData runs first: it announces room entry, reads the pick
 * parameters, and stops early on a system error. Otherwise it registers observers, connects itself
 * as the callback for the room, pull and push products from PPZegoFactory, lays out the title,
 * prepare and bottom views, and then requests permissions. Flags such as isOpenSoon, isPeiPei and
 * isUserActive decide in checkoutLuckPair which views show the caller. Every permission launcher
 * sends its result to checkHasPermission with its own tag, so that method can tell where the
 * result came from.
 */
package com.elvedor.android.fragment

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.faceunity.ui.BeautyControlView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPEnablePickTimeInfo
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PPPlayingStreamData
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.viewmodel.PPLiveViewModel
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.dialog.PPGiftPacketDialog
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.dialog.GiftStreakPopWindow
import com.elvedor.android.factory.PPRoomProduct
import com.elvedor.android.factory.PPZegoFactory
import com.elvedor.android.factory.PPZegoPlayingProduct
import com.elvedor.android.factory.PPZegoPublishProduct
import com.elvedor.android.listener.PPLiveRoomListener
import com.elvedor.android.listener.ZegoCallBack
import com.elvedor.android.listener.ZegoPullCallBack
import com.elvedor.android.listener.ZegoPushCallBack
import com.elvedor.android.view.PPLiveBottomView
import com.elvedor.android.view.PPLivePrepareShowView
import com.elvedor.android.view.PPLiveTitleView
import com.elvedor.android.widget.PPLiveTopControlView

/**
 * 配配直播间
 */

class PPLiveFragment : LocalFragment(), OnDataChangeObserver, KeyboardHeightObserver,
    PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {
    private var clickAcceptTime: Long = 0
    private var heightProvider: KeyboardHeightProvider? = null
    private var id: String? = null
    private var isAlreadyDoPickRequest: Boolean = false
    private var isRequestPermission: Int = 0
    private var mAgreeSystemProxy: Boolean = false
    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null
    private var myPersonInfoData: PersonInfoData? = null
    private var pickParamsData: PickParamsData? = null
    private var pickSource: String? = null
    private var pick_action: String? = null
    var playStreamSucceed: Boolean = false
    var playingStreamInfo: PPPlayingStreamData? = null
    private var pushStatus: String? = null
    private var whereFrom: String? = null

    /**
     * Built lazily with this fragment as the owner, so the factory runs on first access, which is
     * the setPushCallback call in onInitFastData.
     */
    private val zegoPublishProduct: PPZegoPublishProduct by lazy {
        PPZegoFactory.createPublishProduct(this)
    }
    private val zegoPlayingProduct: PPZegoPlayingProduct by lazy {
        PPZegoFactory.createPlayingProduct(this)
    }
    private val zegoRoomProduct: PPRoomProduct by lazy {
        PPZegoFactory.createRoomProduct(this)
    }

    /**
     * Tag string for this class; it is a public field, so other code can read it.
     */
    val TAG: String = "PPLiveFragment"
    //铃声
    private var crbt: String? = null
    private var tip_text: String? = null
    /**
     * Per-minute cost; checkoutLuckPair overwrites it from unit_income when the room is not a
     * PeiPei room, and 200 is the fallback.
     */
    private var ONE_MINUTE_SPEND = 200

    private var systemProxy: Boolean? = true

    private var ppInviteData: PickInviteData? = null

    var ppLiveUser: PPLiveUser? = null
    var pick_id: String? = null

    private var pushType: Int? = null

    private var surplus_time: Int? = 0
    private var unit_income: Int? = 0
    //麦位时不需要使用视频
    private var mIsVoiceCall: Boolean = false
    /**
     * Read once from IsPeiPeiCheck and cached, so a later change in that check is not seen by this
     * fragment.
     */
    private val isPeiPei: Boolean by lazy { IsPeiPeiCheck.getInstance() }

    /**
     * Uses this fragment as the ViewModelStoreOwner, so the model lives as long as the fragment
     * and is not shared with the activity.
     */
    private val ppLiveModel: PPLiveViewModel by lazy {
        ViewModelProvider(this).get(PPLiveViewModel::class.java)
    }

    var roomId: Long? = 0
        set(value) {
            // The setter only stores the value and has no side effect.
            field = value
        }


    private var isUserActive: Boolean? = true
    private val sendGiftStreakPopWindow: GiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    //语音通话不申请相机权限
    private val wheatPermission: Array<String> by lazy {
        // The value is fixed on first access, so mIsVoiceCall must already be set by then; a later
        // change to it will not add or drop CAMERA.
        if (mIsVoiceCall) {
            arrayOf(
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        } else {
            arrayOf(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
    }

    /**
     * A separate instance from sendGiftStreakPopWindow; requireContext throws if this is first
     * touched while the fragment is detached.
     */
    private val receiveGiftStreakPopWindow: GiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    //从系统设置页返回后重新检查权限
    private val launchStartActivity: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The activity result is ignored; only the tag tells checkHasPermission that the user
            // came back from the settings screen.
            checkHasPermission("NO_PROMPT_PERMISSION_INTENT_SETTIONG_QUIT")
        }

    private val giftDialog: PPGiftPacketDialog by lazy {
        // ppLiveUser and pick_id are captured on first access, and a null user id becomes an empty
        // string; later changes to either field do not reach the dialog.
        PPGiftPacketDialog.newInstance(0, ppLiveUser?.user_id?.toString() ?: "", pick_id).apply {
            setResultListener { }
        }
    }

    private var isOpenSoon: Boolean? = false
    private var ppInviteId: Long? = 0
    private var isFateMatch: Boolean? = false
    private var isFateMatchFEMALE: Boolean? = false

    /**
     * It is registered in a field initializer, so registration happens before the fragment is
     * created, as registerForActivityResult requires.
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            checkHasPermission("REQUEST_PERMISSION_RESULT")
        }
    private var againRequestLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The same contract as activityResultLauncher but with a different tag, so a second
            // request is told apart from the first.
            checkHasPermission("AGAIN_REQUEST_PERMISSION_QUIT")
        }

    //美颜面板显示时将其隐藏
    private fun checkBeautifulView() {
        // Hides the panel only when it is visible; a missing view or panel leaves everything as it
        // is.
        if (view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility == View.VISIBLE) {
            view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility = View.GONE
        }
    }

    override fun onInitFastData() {
        // Room entry is announced before anything else, so observers hear it even when
        // systemErrorRequest ends initialisation early.
        DataChangeNotification.getInstance().notifyChanged(
            IssueKey.PP_ENTER_LIVE_ROOM
        )
        reportEvent(
            "onViewCreated",
            getIntentData()
        )
        getPickParams()
        // On a system error nothing below runs: no observers, callbacks, views or permission
        // request are set up.
        if (systemErrorRequest()) return
        registerDataChangeNotification()
        initStatusBar()

        // Each product's callback is set before the beauty view is attached; the !! throws if the
        // view or the beautyControlView is absent.
        zegoRoomProduct.setZegoCallBack(this@PPLiveFragment)
        zegoPlayingProduct.setPullCallBack(this@PPLiveFragment)
        zegoPublishProduct.setPushCallback(this@PPLiveFragment)
        zegoRoomProduct.setBeautyView(view?.findViewById<BeautyControlView>(R.id.beautyControlView)!!)

        initKeybordListener()
        registerData()

        // Runs after registerData so the flags and prices it reads come from this initialisation
        // pass.
        checkoutLuckPair()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.refreshCoinTip(
            unit_income,
            isUserActive,
            ppLiveUser?.sex
        )

        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)
            ?.showPickPrice(unit_income, isUserActive, systemProxy, ppLiveUser?.sex, mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
            ?.setIsVoiceCall(mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)
            ?.setRunWayLifecycle(viewLifecycleOwner)


        // The permission request comes last, after the views have been bound.
        initViewModel()
        onRequestPermission()

    }



    private fun checkoutLuckPair() {
        // The invite user is fetched once and shared by whichever branch binds the views.
        val userInfo = getInviteUserInfo()
        if (isOpenSoon == true) {
            //显示标题
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility =
                View.VISIBLE
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.userInfo =
                userInfo
            view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                ?.bindUserAndPlay(userInfo, crbt, mIsVoiceCall)
            // Replays the cached push-stream data through this fragment's own onDataChanged, as if
            // the push notice had just come in.
            onDataChanged(IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM, PPLiveCommend.getPushStreamData())
        } else {
            //判断是否是配配单
            if (isPeiPei) {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility =
                    View.VISIBLE
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.userInfo =
                    userInfo
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                    ?.bindUserAndPlay(userInfo, crbt, mIsVoiceCall)
            } else {
                // For a room that is neither opened soon nor PeiPei, the caller's title and
                // prepare view show only when isUserActive is false or null.
                if (this.isUserActive != true) {
                    //显示标题
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.visibility =
                        View.VISIBLE
                    view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.userInfo =
                        userInfo
                    view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)
                        ?.bindUserAndPlay(userInfo, crbt, mIsVoiceCall)
                }
            }
            //底部设置铃声
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setCrbt(crbt)
            //底部主播是否在服务中
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)
                ?.setIsUserActive(isUserActive, surplus_time)
            //顶部主播是否在服务中
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)
                ?.setAcceptState(isUserActive, surplus_time)
        }
        reportEvent("CHECK_LUCK_PAIR", "isOpenSoon:${isOpenSoon}, isPeiPei:${isPeiPei}")

        // For example, a non-PeiPei room with unit_income 300 sets 300, and with unit_income null
        // it sets 200; in a PeiPei room the value stays as it was.
        ONE_MINUTE_SPEND = if (!isPeiPei) unit_income ?: 200 else ONE_MINUTE_SPEND
    }


}
