/*
 * Sets up a one-to-one live call screen. In onInitFastData it builds the publish, playing and room
 * products from PPZegoFactory, announces PP_ENTER_LIVE_ROOM and reads pick parameters, and stops
 * there if systemErrorRequest() returns true. Otherwise it registers itself as the callback for
 * all three products, binds the beauty panel, and fills the title, bottom and top-control views.
 * Those views read fields such as unit_income, surplus_time, isUserActive, systemProxy and
 * mIsVoiceCall, so these must be set before onInitFastData runs. Permission results come back
 * through launchers registered as properties.
 */
package com.elvedor.android.fragment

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
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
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
 * Besides the fragment lifecycle, this class receives data-change notifications, keyboard-height
 * changes, room events and the room, pull and push callbacks of the products it creates.
 */
@NBSInstrumented
class PPLiveFragmentInGame : LocalFragment(), OnDataChangeObserver,
    KeyboardHeightObserver, PPLiveRoomListener, ZegoCallBack, ZegoPullCallBack, ZegoPushCallBack {

    private val TAG = "PPLiveFragment"

    private var playingStreamInfo: PPPlayingStreamData? = null
    private var zegoRoomProduct: PPRoomProduct? = null
    private var zegoPlayingProduct: PPZegoPlayingProduct? = null
    private var zegoPublishProduct: PPZegoPublishProduct? = null

    private var pushStatus: String? = null
    private var playStreamSucceed: Boolean = false
    private var whereFrom: String? = null

    /**
     * Read once on first access. A later change to PPLiveCommend.isPeiPei is not seen here.
     */
    private val isPeiPei: Boolean by lazy { PPLiveCommend.isPeiPei }

    /**
     * Starts at 0 rather than null. A caller that checks only for null sees a room id before one
     * is set.
     */
    private var roomId: Long? = 0

    private var isUserActive: Boolean? = true

    private var systemProxy : Boolean? = true

    private var isOpenSoon: Boolean? = false

    private var pushType: Int? = null

    private var myPersonInfoData: PersonInfoData? = null

    private var ppInviteId: Long? = 0

    private var ppInviteData: PickInviteData? = null

    private var inviteId: String? = null

    private var pick_action: String? = null

    private var pick_id : String? = null

    private var isFateMatch: Boolean? = false

    private var isFateMatchFEMALE: Boolean? = false

    /**
     * Holds 200 until checkoutLuckPair runs. There, outside the isPeiPei case, it takes
     * unit_income or falls back to 200. For example, unit_income 300 gives 300 and a null
     * unit_income gives 200.
     */
    private var ONE_MINUTE_SPEND = 200

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the view model lives as long as
     * the fragment, not the activity.
     */
    private val ppLiveModel: PPLiveViewModel by lazy {
        ViewModelProvider(this).get(PPLiveViewModel::class.java)
    }

    private var isRequestPermission = 0

    private var mAgreeSystemProxy = false

    private var mIsVoiceCall = false

    private var heightProvider: KeyboardHeightProvider? = null

    private var clickAcceptTime: Long = 0

    private var crbt : String? = null

    private var isAlreadyDoPickRequest : Boolean = false

    private var unit_income : Int? = 0

    private var surplus_time : Int? = 0

    private var tip_text : String? = null

    private var pickParamsData: PickParamsData? = null

    private val sendGiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    // A voice call needs no camera permission
    private val wheatPermission by lazy {
        // The lazy array is built on first access from mIsVoiceCall at that moment. Changing
        // mIsVoiceCall afterwards does not change which permissions are requested.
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

    private val receiveGiftStreakPopWindow by lazy {
        GiftStreakPopWindow(requireContext())
    }

    private var mPpEnablePickTimeInfo: PPEnablePickTimeInfo? = null

    private var ppLiveUser: PPLiveUser? = null

    /**
     * Every return from the started activity calls checkHasPermission with the same tag. The
     * result code and data are ignored.
     */
    private val launchStartActivity = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        checkHasPermission("NO_PROMPT_PERMISSION_INTENT_SETTIONG_QUIT")
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created, which registerForActivityResult requires. The granted/denied map goes to
     * onPermissionsResult.
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsMap ->
            onPermissionsResult(permissionsMap)
        }

    /**
     * This is a separate launcher with the same contract, so a repeated request is handled by
     * onAgainPermissionsResult instead of the first handler.
     */
    private var againRequestLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissionsMap ->
            onAgainPermissionsResult(permissionsMap)
        }

    /**
     * Built on first use. The user id and pick_id current at that moment are captured, and later
     * calls to setPpLiveUser or setPick_id do not reach an already built dialog.
     */
    private val giftDialog by lazy {
        PPGiftPacketDialog.newInstance(
            0,
            ppLiveUser?.user_id?.toString() ?: "",
            getPick_id()
        ).also {
            // Each dialog result is reported as text under the GIFT_DIALOG_RESULT event.
            it.setResultListener { result ->
                reportEvent("GIFT_DIALOG_RESULT", result.toString())
            }
        }
    }

    fun getTAG(): String = TAG

    fun getPlayingStreamInfo(): PPPlayingStreamData? = playingStreamInfo

    fun setPlayingStreamInfo(playingStreamInfo: PPPlayingStreamData?) {
        this.playingStreamInfo = playingStreamInfo
    }

    /**
     * 是否已经请求播流成功
     */
    fun getPlayStreamSucceed(): Boolean = playStreamSucceed

    fun setPlayStreamSucceed(playStreamSucceed: Boolean) {
        this.playStreamSucceed = playStreamSucceed
    }

    fun getRoomId(): Long? = roomId

    fun setRoomId(roomId: Long?) {
        this.roomId = roomId
    }

    fun getPick_id(): String? = pick_id

    fun setPick_id(pick_id: String?) {
        this.pick_id = pick_id
    }

    fun getPpLiveUser(): PPLiveUser? = ppLiveUser

    fun setPpLiveUser(ppLiveUser: PPLiveUser?) {
        this.ppLiveUser = ppLiveUser
    }

    /**
     * Hides the beauty panel only if it is currently visible. When the fragment has no view, both
     * lookups return null and nothing happens.
     */
    private fun checkBeautifulView() {
        if (view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility == View.VISIBLE) {
            view?.findViewById<BeautyControlView>(R.id.beautyControlView)?.visibility = View.GONE
        }
    }

    override fun onInitFastData() {
        // The products are created first, passing this fragment in, because every later step that
        // wires callbacks or the beauty view works on these instances.
        zegoPublishProduct = PPZegoFactory.newPublishProduct(this)
        zegoPlayingProduct = PPZegoFactory.newPlayingProduct(this)
        zegoRoomProduct = PPZegoFactory.newRoomProduct(this)
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_ENTER_LIVE_ROOM)
        reportEvent("onViewCreated", getIntentData())
        getPickParams()
        // On an early return, the products already exist but have no callbacks. Notifications, the
        // keyboard listener, view setup and the permission request are all skipped.
        if (systemErrorRequest()) {
            return
        }
        registerDataChangeNotification()
        initStatusBar()
        zegoRoomProduct?.let {
            it.setZegoCallBack(this)
        }
        zegoPlayingProduct?.let {
            it.setPullCallBack(this)
        }
        zegoPublishProduct?.let {
            it.setPushCallback(this)
        }
        zegoRoomProduct?.let {
            // requireView() throws when there is no view, unlike the view?. lookups around it, so
            // this line needs the fragment's view to exist.
            it.setBeautyView(requireView().findViewById<BeautyControlView>(R.id.beautyControlView))
        }
        initKeybordListener()
        registerData()
        // Runs before the views below read unit_income, isUserActive and the other call fields,
        // and it sets ONE_MINUTE_SPEND from unit_income.
        checkoutLuckPair()
        view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.refreshCoinTip(unit_income, isUserActive, ppLiveUser?.sex)
        view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.showPickPrice(unit_income, isUserActive, systemProxy, ppLiveUser?.sex, mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setIsVoiceCall(mIsVoiceCall)
        view?.findViewById<PPLiveTopControlView>(R.id.mAnchorTopControlView)?.setRunWayLifecycle(viewLifecycleOwner)
        initViewModel()
        // The permission request comes last, after every product callback is attached.
        onRequestPermission()
    }

    /**
     * Decides whether the title and prepare views show the invited user, then sets bottom and
     * title accept states. It also derives ONE_MINUTE_SPEND.
     */
    private fun checkoutLuckPair() {
        var userInfo = getInviteUserInfo()
        // The first matching branch wins. With isOpenSoon true and isPeiPei true, only the
        // isOpenSoon branch runs. A null isUserActive counts as inactive because it is not equal
        // to true.
        when {
            isOpenSoon == true -> {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.let {
                    it.visibility = View.VISIBLE
                }
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(userInfo)
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUserAndPlay(userInfo, crbt, mIsVoiceCall)
                // Feeds the cached PPLiveCommend.pushStreamData into this fragment's own
                // onDataChanged, as if the push-stream notification had just arrived.
                onDataChanged(IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM, PPLiveCommend.pushStreamData)
            }
            isPeiPei -> {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.let {
                    it.visibility = View.VISIBLE
                }
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(userInfo)
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUserAndPlay(userInfo, crbt, mIsVoiceCall)
            }
            isUserActive != true -> {
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.let {
                    it.visibility = View.VISIBLE
                }
                view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setUserInfo(userInfo)
                view?.findViewById<PPLivePrepareShowView>(R.id.ppPrepareView)?.bindUserAndPlay(userInfo, crbt, mIsVoiceCall)
            }
        }
        // A null isOpenSoon is treated like false here, so the bottom and title accept states are
        // still set.
        if (isOpenSoon != true) {
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setCrbt(crbt)
            view?.findViewById<PPLiveBottomView>(R.id.ppBottomView)?.setIsUserActive(isUserActive, surplus_time)
            view?.findViewById<PPLiveTitleView>(R.id.ppTitleView)?.setAcceptState(isUserActive, surplus_time)
        }
        reportEvent("CHECK_LUCK_PAIR", "isOpenSoon:${isOpenSoon}, isPeiPei:${isPeiPei}")
        if (!isPeiPei) {
            ONE_MINUTE_SPEND = unit_income ?: 200
        }
    }

}
