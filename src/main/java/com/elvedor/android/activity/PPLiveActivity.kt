/*
 * These are shared string keys for Intent extras and flags that are passed when launching or
 * configuring the live room.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.utils.LiveMessageParseUtils
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ZegoApiManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.AcceptGameInviteConfigureDialog
import com.elvedor.android.fragment.PPLiveFragment
import com.elvedor.android.helper.PPSmallGameHelper
import io.rong.imlib.model.Message
import java.io.Serializable

//-------------------------- 直播间相关 --------------------------

const val INVITE_DATA = "EXTRA_INVITE_DATA"

// 【请求邀请ID】
const val INVITE_ID = "EXTRA_INVITE_ID"

const val USER_ACTIVE = "EXTRA_USER_ACTIVE"

/**
 * The proxy flag and its agreement flag are separate extras, each with its own key.
 */
const val SYSTEM_PROXY = "EXTRA_SYSTEM_PROXY"
const val AGREE_SYSTEM_PROXY = "EXTRA_AGREE_SYSTEM_PROXY"


const val SOON_OPEN = "IS_SOON_OPEN"

// 来自哪里
const val WHERE_FROM = "EXTRA_WHERE_FROM"

const val PUSH_TYPE = "EXTRA_PUSH_TYPE"

// 语音聊天
const val VOICE_CALL = "EXTRA_VOICE_CALL"

// 缘分匹配对象
const val FATE_MATCH = "EXTRA_FATE_MATCH"

// 缘分匹配对象（女）
const val FATE_MATCH_FEMALE = "EXTRA_FATE_MATCH_FEMALE"

const val PICK_SOURCE = "EXTRA_PICK_SOURCE"

// ---- merged from PPLiveActivity.2.kt ----
/*
 * Opens the one-on-one live screen and manages its lifetime. The companion start() packs only the
 * options it is given into intent extras, and lazy fields read them back. initViews then prepares
 * shared live state, the Zego SDK and the status bar, and passes every option to a PPLiveFragment
 * placed in fl_container. While the activity is alive it reacts to network availability and to
 * three game-invite event-bus channels, showing or hiding invite floats and dialogs through
 * PPSmallGameHelper. Resume and pause toggle a flag on LiveMessageParseUtils, and finish and
 * onDestroy broadcast the close, detach room units and call switchToOnlyGame.
 */

/**
 * Besides hosting the fragment, the activity registers as a network listener in initViews and
 * unregisters in finish and onDestroy, so these calls must stay paired.
 */
@NBSInstrumented
class PPLiveActivity : LocalActivity(), OnDataChangeObserver, NetConnectStatusManager.OnNetListener {

    companion object {

        /**
         * Every argument defaults to null, so a caller can set any subset, for example start(ctx,
         * whereFrom = "push") yields an intent with only EXTRA_WHERE_FROM.
         */
        @JvmStatic
        fun start(
            context: Context,
            ppInviteData: PickInviteData? = null,
            ppInviteId: Long? = null,
            fateMatch: Boolean? = null,
            fateMatchFemale: Boolean? = null,
            isUserActive: Boolean? = null,
            isSystemProxy: Boolean? = null,
            misAgreeSystemProxy: Boolean? = null,
            isSoonOpen: Boolean? = null,
            isVoiceCall: Boolean? = null,
            whereFrom: String? = null,
            pushType: Int? = null
        ) {
            val intent = Intent(context, PPLiveActivity::class.java)
            // only extras that were passed are put into the intent
            if (ppInviteData != null) {
                // The cast picks the Serializable overload of putExtra, and the value is read back
                // with getSerializableExtra under the same key.
                intent.putExtra("EXTRA_INVITE_DATA", ppInviteData as Serializable)
            }
            if (ppInviteId != null) {
                intent.putExtra("EXTRA_INVITE_ID", ppInviteId.toLong())
            }
            if (fateMatch != null) {
                intent.putExtra("EXTRA_FATE_MATCH", fateMatch)
            }
            if (fateMatchFemale != null) {
                intent.putExtra("EXTRA_FATE_MATCH_FEMALE", fateMatchFemale)
            }
            if (isUserActive != null) {
                intent.putExtra("EXTRA_USER_ACTIVE", isUserActive)
            }
            if (isSystemProxy != null) {
                intent.putExtra("EXTRA_SYSTEM_PROXY", isSystemProxy)
            }
            if (misAgreeSystemProxy != null) {
                intent.putExtra("EXTRA_AGREE_SYSTEM_PROXY", misAgreeSystemProxy)
            }
            if (isSoonOpen != null) {
                intent.putExtra("IS_SOON_OPEN", isSoonOpen)
            }
            if (isVoiceCall != null) {
                intent.putExtra("EXTRA_VOICE_CALL", isVoiceCall)
            }
            if (whereFrom != null) {
                intent.putExtra("EXTRA_WHERE_FROM", whereFrom)
            }
            if (pushType != null) {
                intent.putExtra("EXTRA_PUSH_TYPE", pushType.toInt())
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.pp_activity_live

    /**
     * Each option is read from the current intent on first access and then cached; initViews
     * touches them all, so later setIntent calls in onNewIntent do not change these values.
     */
    private val ppInviteData: PickInviteData? by lazy {
        intent?.getSerializableExtra("EXTRA_INVITE_DATA") as PickInviteData?
    }

    /**
     * getLongExtra falls back to 0L, so a missing id reads as 0 rather than null; the Boolean and
     * Int fields below likewise read as false or 0 when their extra is absent.
     */
    private val ppInviteId: Long? by lazy {
        intent?.getLongExtra("EXTRA_INVITE_ID", 0L)
    }

    private val isFateMatch: Boolean? by lazy {
        intent?.getBooleanExtra("EXTRA_FATE_MATCH", false)
    }

    private val isFateMatchFemale: Boolean? by lazy {
        intent?.getBooleanExtra("EXTRA_FATE_MATCH_FEMALE", false)
    }

    private val isUserActive: Boolean? by lazy {
        intent?.getBooleanExtra("EXTRA_USER_ACTIVE", false)
    }

    private val isSystemProxy: Boolean? by lazy {
        intent?.getBooleanExtra("EXTRA_SYSTEM_PROXY", false)
    }

    private val misAgreeSystemProxy: Boolean? by lazy {
        intent?.getBooleanExtra("EXTRA_AGREE_SYSTEM_PROXY", false)
    }

    private val isSoonOpen: Boolean? by lazy {
        intent?.getBooleanExtra("IS_SOON_OPEN", false)
    }

    private val isVoiceCall: Boolean? by lazy {
        intent?.getBooleanExtra("EXTRA_VOICE_CALL", false)
    }

    private val whereFrom: String? by lazy {
        intent?.getStringExtra("EXTRA_WHERE_FROM")
    }

    private val pushType: Int? by lazy {
        intent?.getIntExtra("EXTRA_PUSH_TYPE", 0)
    }

    /**
     * start() never writes EXTRA_PICK_SOURCE, so this is null unless the intent was built some
     * other way.
     */
    private val pickSource: String? by lazy {
        intent?.getStringExtra("EXTRA_PICK_SOURCE")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // orientation() runs before super.onCreate, and the transition is set before the window is
        // created.
        orientation()
        overridePendingTransition(R.anim.pp_live_left_in, R.anim.pp_live_left_out)
        super.onCreate(savedInstanceState)
    }

    /**
     * Orientation requests are dropped whenever isRequestedOrientation() is true, so the value set
     * by orientation() in onCreate is kept.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (isRequestedOrientation()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Stays null until initViews creates it; onInitLiveFragment dereferences it with !!, so
     * creation must come first.
     */
    private var mLiveFragment: Fragment? = null
    override fun initViews() {
        LiveUtils.loadBeautyResources(this)
        // Shared live state is reset before the fragment exists: the entry source is cleared, the
        // cached gift lists are removed and the in-live flag is set.
        LiveCommonData.enterFrom = ""
        Cache.removeById(ObjectCacheID.PP_GIFT_LIST)
        Cache.removeById(ObjectCacheID.PP_GIFTLIST_TABTOMAP)
        LiveCommonData.setInPPLive(true)
        RoomUnitManager.init(this)

        // 初始化Zego
        ZegoApiManager.getInstance().setTestMode(false)
        // The SDK is initialized before the fragment is created, so the fragment can use Zego when
        // it starts.
        ZegoApiManager.getInstance().initSdk()

        onInitStatusBar()

        // The lazy options are passed as read, so an absent extra reaches the fragment as false, 0
        // or null rather than being skipped.
        mLiveFragment = PPLiveFragment.create(
            isUserActive, ppInviteData, ppInviteId,
            isFateMatch, isFateMatchFemale, isSystemProxy,
            isSoonOpen, whereFrom, pushType, isVoiceCall,
            misAgreeSystemProxy,pickSource
        )

        trackMatch()

        onInitLiveFragment()

        NetConnectStatusManager.addListener(this)

        // All three observers are bound to this activity's lifecycle, so they detach automatically
        // when it is destroyed.
        LiveEventBus.get("MM:InviteJoinGame", Message::class.java).observe(this, Observer<Message> { message ->
            val content = message.getContent()
            if (content is InviteJoinGameMessage) {
                // Invites are handled only while this screen is resumed; a message that arrives
                // while it is paused is not shown here.
                if (ActivityManager.getInstance().isActivityResumed(this@PPLiveActivity)) {
                    val m = message.getContent()
                    val inviteJoinGameMessage = if (m is InviteJoinGameMessage) m else null

                    // 自己发起的邀请消息：展示等待对方接受的浮窗
                    if (inviteJoinGameMessage != null && inviteJoinGameMessage.getLaunchId() == UserUtils.getUserId()) {
                        PPSmallGameHelper.showWaitAcceptFloat(this@PPLiveActivity, message)
                    } else if (inviteJoinGameMessage != null && inviteJoinGameMessage.getInviteId() != null) {
                        // 被邀请的一方收到消息，展示弹窗
                        AcceptGameInviteConfigureDialog(this@PPLiveActivity, inviteJoinGameMessage.getGameType(), inviteJoinGameMessage.getInviteId()).show()
                    }
                }
            }
        })

        // The acceptance is passed on only while this screen is resumed, with both flags false.
        LiveEventBus.get("MM:JoinGame", Message::class.java).observe(this, Observer<Message> { message ->
            if (ActivityManager.getInstance().isActivityResumed(this@PPLiveActivity)) {
                val messageContent = message.getContent()
                PPSmallGameHelper.handleInviteAccept(messageContent, this@PPLiveActivity, false, false)
            }
        })

        // Unlike the other two channels, a rejection hides the wait float even when the activity
        // is not resumed.
        LiveEventBus.get("MM:RejectJoinGame", Message::class.java).observe(this, Observer<Message> { message ->
            message.getContent()
            PPSmallGameHelper.hideWaitAcceptFloat(this@PPLiveActivity)
        })
    }

    /**
     * The chosen event depends on the flavor and the launch flags. For example, in the non-PeiPei
     * branch with isSystemProxy true and isSoonOpen false, jy_pick_system is tracked. With
     * isSystemProxy false or absent and isUserActive false, jy_pp_launch is tracked.
     */
    private fun trackMatch() {
        LogUtils.d("PPLiveActivity", "intent data -> isUserActive:${isUserActive},ppInviteData:${ppInviteData},ppInviteId:${ppInviteId},isSystemProxy:${isSystemProxy},isSoonOpen:${isSoonOpen},whereFrom:${whereFrom},${pushType}")
        if (isPeiPei()) {
            val inviteData = ppInviteData
            // Compares the pick type with the literal FATE_SPEED_MATCH; any other type, or no
            // invite data, sends nothing in this branch.
            if (inviteData?.pick_type == "FATE_SPEED_MATCH") {
                SensorsReportHelper().put("uid", ppInviteData?.user?.user_id).track2("jy_fate_speed_match")
            }
        } else {
            if (isSystemProxy == true) {
                if (isSoonOpen == false) {
                    SensorsReportHelper().put("uid", ppInviteData?.user?.user_id).track2("jy_pick_system")
                }
            } else {
                if (isUserActive == false || isUserActive == false) {
                    SensorsReportHelper().put("uid", ppInviteData?.user?.user_id).track2("jy_pp_launch")
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent replaces the current one, but the options and the fragment keep the
        // launch values.
        setIntent(intent);
        LogUtils.d("PPLiveActivity", "onNewIntent ->" + intent?.extras?.toString())
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("PPLiveActivity", "onResume")
        // Set on resume and cleared in onPause, so the flag is true only while this screen is in
        // the foreground.
        LiveMessageParseUtils.isPPLiveResumed = true
        val ppLiveFragment = mLiveFragment
        // The type check guards the cast, because mLiveFragment is declared as a plain Fragment.
        if (ppLiveFragment != null && ppLiveFragment is PPLiveFragment) {
            ppLiveFragment.restoreTextureView()
        }
        // 游戏进行中时显示带游戏描述的入局浮窗，否则移除浮窗
        if (PPSmallGameHelper.isGameInVideo()) {
            PPSmallGameHelper.showWaitAcceptFloatWithGame(this, FunnyGameBean.formatGameDesc(PPSmallGameHelper.getGameType()))
        }else{
            PPSmallGameHelper.removeWaitAcceptFloat(this)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("PPLiveActivity", "onPause")
        LiveMessageParseUtils.isPPLiveResumed = false
    }

    override fun beforeBackPressed(): Boolean {
        // Sends the notification before back handling and always returns true.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_ISSUE_PRIVATE_CHAT_CHECK_BEAUTIFUL_FACE_VISIBLE)
        return true
    }

    override fun finish() {
        // The close notification goes out before super.finish. The transition call placed after it
        // sets the exit animation.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_ISSUE_LIVE_CLOSE)
        super.finish()
        overridePendingTransition(R.anim.pp_live_left_in, R.anim.pp_live_left_out)
        NetConnectStatusManager.removeListener(this)
        // switchToOnlyGame is called again in onDestroy, so it also runs when the activity is
        // destroyed without finish().
        PPSmallGameHelper.switchToOnlyGame()
    }

    /**
     * Left empty.
     */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
    }

    private fun onInitLiveFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fl_container, mLiveFragment!!)
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved, but the transaction is then not kept in that saved state.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Makes the status bar transparent with dark icon text, and sets a white Flyme status-bar font
     * color.
     */
    private fun onInitStatusBar() = ImmersionBar.with(this).transparentStatusBar().flymeOSStatusBarFontColor(R.color.white).statusBarDarkFont(true).init()

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.d("PPLiveActivity", "onDestroy, ppInviteId:${ppInviteId}")
        // Undoes RoomUnitManager.init(this) from initViews.
        RoomUnitManager.detach()
        NetConnectStatusManager.removeListener(this)
        PPSmallGameHelper.switchToOnlyGame()
    }

    override fun onAvailable() {
        // The command is always sent on the UI thread, whatever thread the network callback
        // arrives on.
        runOnUiThread {
            CommandCenter.getInstance().send(Command(CommandID.CHECK_WEB_SOCKET_STATUS))
        }
    }

    /**
     * Of the network callbacks, only onAvailable takes any action.
     */
    override fun onCapabilitiesChanged(type: NetConnectStatusManager.NetConnectType) {
    }

    override fun onLost() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
