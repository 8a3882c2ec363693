/*
 * Hosts one H5 small game in a WebView for an accepted game invite, with the current user shown on
 * the left and the other players in three right-hand seats, and layers voice and video calls,
 * private chat, emoji pops, unread badges and end-of-game result dialogs on top of it. initViews
 * reads the InviteGameAcceptMessage from the intent and hands it to the seat helper and both call
 * helpers; the user's own gameUrl is then loaded into the WebView. The page calls back through the
 * "ppGame" JavaScript bridge on game over or close, which leads to a server request and a result
 * dialog. Events from LiveEventBus and DataChangeNotification drive quitting, payment prompts and
 * the floating video window, and a PPLiveFragmentInGame is added or detached for video calls.
 * Every finish goes through finishAndRemoveTask, which disconnects the socket when not in video,
 * destroys the WebView and hangs up calls.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.webkit.WebViewAssetLoader

import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.BuildConfig
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.ImConversationListActivity
import com.welnotix.android.activity.im.provider.UnReadMessageManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.cloudapi.data.CompetitiveActivityBar
import com.welnotix.android.cloudapi.data.Message.SmallGameEmojiMsg
import com.welnotix.android.cloudapi.data.PPBalanceNotEnough
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickRequestResult
import com.welnotix.android.cloudapi.data.SmallGameFinishInfo
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoForNoFestival
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoResult
import com.welnotix.android.cloudapi.data.SmallGameFinishInfoResultForNoFestival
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
import com.welnotix.android.framework.support.im.message.ExitGameMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage.InviteUserInfo
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.LiveMessageParseUtils
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.zegoVoiceRoom.GameVoiceChatRoom
import com.welnotix.android.widget.common.RoundImageView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.dialog.GameExitConfigureDialog
import com.elvedor.android.dialog.PPSmallGameEmojiPanelPop
import com.elvedor.android.dialog.PPSmallGameEmojiPop
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.dialog.SmallGameAudioOperPanelDlg
import com.elvedor.android.dialog.SmallGameOverReslutDlg
import com.elvedor.android.dialog.SmallGameOverReslutDlgForCompetive
import com.elvedor.android.dialog.SmallGameOverReslutDlgForDoublePeople
import com.elvedor.android.dialog.SmallGameOverReslutDlgForManyPeople
import com.elvedor.android.dialog.SmallGameOverReslutDlgForNoFestival
import com.elvedor.android.fragment.PPLiveFragmentInGame
import com.elvedor.android.helper.GameUserSeatListHelper
import com.elvedor.android.helper.GameVideoChatHelper
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.SmallGameCacheManagerUtils
import com.elvedor.android.view.CompetiveDetailView
import com.elvedor.android.widget.CustomChronometer
import com.elvedor.android.widget.roundview.RoundTextView

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent

import org.json.JSONObject

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.math.BigInteger
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_game_playing.*

class PPGamePlayingActivity : LocalActivity(), OnDataChangeObserver,
    NetConnectStatusManager.OnNetListener {
    // Invite data for the current round, read from the intent in initViews and replaced by
    // playAgain; its inviteId, gameType, mode and modeArg decide how quitting, result dialogs and
    // the competitive layout behave.
    var acceptMessage: InviteGameAcceptMessage? = null
    // Launcher and invitee are used for two-player games, where the seat helper reports no
    // players; players is used for multi-player games.
    private var launchUser: InviteUserInfo? = null
    private var inviteeUser: InviteUserInfo? = null
    private var players: List<InviteUserInfo>? = null
    // Built in initGamePlayerSeatsViews; isLaunchUserSelf, getGameUserMySelf, getRightGameUsers
    // and getVsUserId dereference it with !!, so they may only run after that method has run.
    private var gameUserSeatListHelper: GameUserSeatListHelper? = null
    // Default click handler for a seat head: the InviteUserInfo stored in the view's tag picks the
    // chat partner, and a view whose tag is missing or of another type does nothing.
    private val chatClickListener = View.OnClickListener {
        val target = it.tag as? InviteUserInfo
        target?.let {
            val targetId = target.userId

            val intent = Intent(
                this,
                PPConversationActivity::class.java
            )
            // Lowercasing with Locale.ROOT keeps the conversation type string the same on every
            // device locale, for example a Turkish locale would otherwise change the letter i.
            val conversationType = Conversation.ConversationType.PRIVATE.getName().lowercase(Locale.ROOT)

            intent.putExtra("ConversationType", conversationType)
            intent.putExtra("targetId", targetId.toString())
            // Intent_imScreen 201 and request code 1022 are the same values the chat button in
            // initViews passes, so both entry points open the conversation the same way.
            intent.putExtras(bundleOf("Intent_imScreen" to 201))
            startActivityForResult(intent, 1022)

        }
    }
    // Holds the same three seat view groups that are handed to gameUserSeatListHelper.
    private var rightGameUserViews: MutableList<GameUserViews>? = null
    // The user last invited to a voice or video call; state 0 of either update method clears it,
    // and state 2 passes its id to markInCall so the matching seat shows as in call.
    private var callTarget: InviteUserInfo? = null
    // Both call helpers are built with this activity at field initialisation and only receive the
    // invite message later, in initViews or playAgain.
    private var gameVoiceChatRoom = GameVoiceChatRoom(this)
    private var gameVideoChatHelper = GameVideoChatHelper(this)
    // Set from intent extras; only when both are true does a game over take the festival result
    // flow.
    private var isInGameActivityDays = false
    private var isUseTicket = false
    // While true and the game is not inside a video call, onResume neither hides the live page nor
    // clears the flag, so the flag survives until a resume in video mode or with the flag already
    // false.
    var playAgainFlag = false
    // Stays true until an ExitGame IM message with this invite's id arrives; while true, back asks
    // for confirmation and calls quitGame, afterwards back simply finishes.
    private var needQuitFlag = true


    // Main-thread handler for timed UI work: 10001 animates the waiting label, 10002 the live
    // title, and 10003 and 10004 dismiss the own and the other player's emoji pop; onDestroy
    // removes every pending message and runnable.
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Acts only while textAudioPrice still shows one of the four waiting texts with zero
            // to three dots, and posts itself again 400 ms later only when nextText is not empty.
            if (msg.what == 10001) {
                val showText = textAudioPrice.text
                if (showText == "等待对方接受" ||
                    showText == "等待对方接受." ||
                    showText == "等待对方接受.." ||
                    showText == "等待对方接受...") {
                    val nextText = ""
                    if (nextText.isNullOrEmpty().not()) {
                        textAudioPrice.text = nextText
                        sendEmptyMessageDelayed(10001, 400)
                    }
                }
            } else if (msg.what == 10002) {
                // The base text depends on whether a voice call is active; liveStateTitle is
                // compared against the candidate titles in order, and the message is reposted
                // after 400 ms only while a non-empty next title is found.
                val baseText = if (gameVoiceChatRoom.isInVoiceCall()) "" else ""
                val liveTitle = liveStateTitle.text
                val nextText = if (liveTitle == baseText + "") {
                    baseText + ""
                } else if (liveTitle == baseText + "") {
                    baseText + ""
                } else if (liveTitle == baseText + "") {
                    baseText + ""
                } else if (liveTitle == baseText + "") {
                    baseText + ""
                } else {
                    null
                }
                if (nextText.isNullOrEmpty().not()) {
                    liveStateTitle.text = nextText
                    sendEmptyMessageDelayed(10002, 400)
                }
            } else if (msg.what == 10003 || msg.what == 10004) {
                val pop = msg.obj as? PPSmallGameEmojiPop
                pop?.dismiss()
            }
        }
    }

    // Marks the page visible for live message parsing and attaches the room gift layout before
    // deciding whether to hide the embedded live page.
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@PPGamePlayingActivity.javaClass.name)
        super.onResume()
        LiveMessageParseUtils.sIsPageVisible = true
        RoomUnitManager.attach(layoutRoomGift)
        // Hides the live page unless a play-again is pending outside video mode; clearing the flag
        // here means the next resume hides the page again.
        if (!playAgainFlag || PPSmallGameHelper.getInstance().isGameInVideo()) {
            onPPLiveHiddenPage()
            playAgainFlag = false
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    // Pairs with onResume so live messages are treated as off-screen while the activity is paused.
    override fun onPause() {
        super.onPause()
        LiveMessageParseUtils.sIsPageVisible = false
    }

    // Only styles the system bars here: black navigation bar, transparent status bar, and dark
    // icons with 0.2 alpha fallback.
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this@PPGamePlayingActivity.javaClass.name)
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .navigationBarColor(com.faceunity.R.color.black)
            .statusBarColor(com.faceunity.R.color.transparent)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    // Both orientations inflate the same layout and rerun initViews, which re-reads the intent,
    // rebuilds the seats, reloads the game URL into the newly inflated WebView and registers the
    // click handlers and observers again.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_game_playing)
            initViews()
        } else {
            setContentView(R.layout.activity_game_playing)
            initViews()
        }
    }

    // getIntent keeps the original extras, because setIntent is not called with the new intent.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    // Forces a font scale of 0.3 and sets scaledDensity to 0.3 times density, for example density
    // 3.0 gives scaledDensity 0.9, then pushes both into the resources.
    fun initFontScale() {
        val configuration = resources.configuration
        configuration.fontScale = 0.3f
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val scale = configuration.fontScale * dm.density
        dm.scaledDensity = scale
        resources.updateConfiguration(configuration, dm)
    }

    override fun initViews() {
        // Null when the activity was started through startOnExist, which sends no extras;
        // launchUser, inviteeUser and players then stay null too.
        acceptMessage = intent.getParcelableExtra(INVITE_GAME_ACCEPT_MESSAGE)
        launchUser = acceptMessage?.launchInfo
        inviteeUser = acceptMessage?.inviteeInfo
        players = acceptMessage?.players
        gameVoiceChatRoom.setInviteMessage(acceptMessage)
        gameVideoChatHelper.setInviteMessage(acceptMessage)
        // Both flags default to false when the extras are missing.
        isInGameActivityDays = intent?.getBooleanExtra("IS_IN_GAMEACTIVITY_DAYS", false) ?: false
        isUseTicket = intent?.getBooleanExtra("IS_USE_TICKET", false) ?: false
        updateLayoutIfCompletiveActvity(acceptMessage)

        // Resuming inside a video call restores video state 2 (in the video room); otherwise both
        // call buttons are reset to state 0.
        if (PPSmallGameHelper.getInstance().isGameInVideo()) {
            updateVideoBtState(2)
        } else {
            updateAudioBtState(0)
            updateVideoBtState(0)
        }

        // Must run before anything that touches gameUserSeatListHelper, including the socket
        // connection below and getGameUrl inside initWebViewV2.
        initGamePlayerSeatsViews()
        viewRunWay?.setLifecycle(this)
        // The tag holds the Boolean "game sound on" flag read by gameMuteAudioCall and
        // gameUnmuteAudioCall; it starts as true to match the unmuted game.
        audioBtn?.tag = true
        audioBtn?.setOnClickListener {
            // While any call mode is active the panel dialog lets the user switch game sound and
            // call audio separately; otherwise a tap just flips game sound and swaps the icon.
            if (PPSmallGameHelper.getInstance().isGameInVideo()
                || PPSmallGameHelper.getInstance().isVideoInGame()
                || PPSmallGameHelper.getInstance().isAudioInGame()) {
                val dlg = SmallGameAudioOperPanelDlg(this, audioBtn?.tag == true, gameVideoChatHelper.isReadyToInvite)
                dlg.listener = (object : SmallGameAudioOperPanelDlg.OnGameAudioOperPanelListener {
                    override fun onGameAudioChanged(enable: Boolean) {
                        audioBtn?.tag = enable

                        if (!enable) {
                            mute()
                        } else {
                            unmute()
                        }
                    }

                    override fun onCommAudioChanged(enable: Boolean) {
                        gameVideoChatHelper.isReadyToInvite = enable

                        // Routes call audio to the speaker only while isReadyToInvite is true, so
                        // the panel's second switch turns the speaker on or off.
                        ZegoApiManager.getInstance().getLiveRoom().enableSpeaker(gameVideoChatHelper.isReadyToInvite)
                    }
                })
                dlg.show()
            } else {
                if (audioBtn?.tag == true) {
                    mute()
                    audioBtn?.tag = false
                    audioBtn?.setImageResource(R.drawable.audio_icon_1)
                } else {
                    unmute()
                    audioBtn?.tag = true
                    audioBtn?.setImageResource(R.drawable.audio_icon)
                }
            }
        }

        // With needQuitFlag set, leaving goes through the confirmation dialog and then quitGame,
        // which finishes only after the server answers.
        imgBack?.setOnClickListener {
            if (needQuitFlag) {
                val dialog = GameExitConfigureDialog(this, acceptMessage?.gameType.orEmpty())
                dialog.setExitListener(object : GameExitConfigureDialog.OnExitGameConfigureListener {
                    override fun onContinuePlay() {
                        dialog.dismiss()
                    }

                    override fun onExitGame() {
                        dialog.dismiss()
                        quitGame(acceptMessage?.inviteId)
                    }

                })
                dialog.show()
            } else {
                finish()
            }
        }

        llAudioPlay?.setOnClickListener {
            callAudio()
        }

        // The live state bar ends an active voice call; in game-in-video mode it quits the whole
        // game, and otherwise it only clears pending video events.
        liveState?.setOnClickListener {
            if (gameVoiceChatRoom.isInVoiceCall()) {
                gameVoiceChatRoom.hangUpVoiceCall()
            } else if (PPSmallGameHelper.getInstance().isGameInVideo()) {
                gameVideoChatHelper.clearPendingEvents()
                quitGame(acceptMessage?.inviteId)
            } else {
                gameVideoChatHelper.clearPendingEvents()
            }
        }

        llVideoPlay?.setOnClickListener {
            callVideo()
        }
        // Female users get the full conversation list; other users open a private chat with the
        // opponent, and nothing happens when getVsUserId returns null.
        chatBtn?.setOnClickListener {
            if (UserUtils.isFemale()) {
                val intent = Intent(this, ImConversationListActivity::class.java)
                intent.putExtra("Intent_imScreen", 201)
                startActivityForResult(intent, 1022)
            } else {
                getVsUserId()?.let {
                    val intent = Intent(
                        this,
                        PPConversationActivity::class.java
                    )
                    val conversationType = Conversation.ConversationType.PRIVATE.getName().lowercase(Locale.ROOT)

                    intent.putExtra("ConversationType", conversationType)
                    intent.putExtra("targetId", it.toString())
                    intent.putExtras(bundleOf("Intent_imScreen" to 201))
                    startActivityForResult(intent, 1022)
                }

            }
        }

        emojiBtn?.setOnClickListener {
            val pop = PPSmallGameEmojiPanelPop(this)
            pop.show(emojiBtn)
        }

        // Runs after the seats are built because getGameUrl depends on the seat helper to find the
        // user's own entry.
        initWebViewV2()
        // An ExitGame message for this invite means the other side already ended the game; a
        // message of another content type yields a null inviteId, which matches only if this
        // invite's id is also null.
        LiveEventBus.get("MM:ExitGame", io.rong.imlib.model.Message::class.java).observe(this, Observer {
            val target = it.content
            val inviteId = if (target is ExitGameMessage) target.inviteId else null
            if (inviteId == acceptMessage?.inviteId) {
                needQuitFlag = false
            }
        })

        // A mic status check quits the game unless a video mode is active.
        LiveEventBus.get(PPConstant.GAME_CHECK_MIC_STATUS, Int::class.java).observe(this, Observer {
            if (PPSmallGameHelper.getInstance().isGameInVideo() || PPSmallGameHelper.getInstance().isVideoInGame()) {
                return@Observer
            }
            quitGame(acceptMessage?.inviteId)
        })

        LiveEventBus.get("PlayAgain", String::class.java).observe(this, Observer {
            // The !! requires acceptMessage and its gameType to be non-null when a PlayAgain event
            // arrives.
            PPSmallGameHelper.getInstance().randomMatchGame(acceptMessage?.gameType!!, false)
        })

        LiveEventBus.get("ExitGame", String::class.java).observe(this, Observer {
            finish()
        })

        // Registers for the eight issue keys handled in onDataChanged; onDestroy removes this
        // observer again.
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH_FOR_FLOAT_VIEW,  this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY,  this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ZEGO_CALL_VIDEO_CONN_SUCCESS,  this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ISSUE_LIVE_CLOSE,  this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_GAME_LIVE_PAY_DLG,  this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CALL_PICK_INVITE_FOR_GAMEING,  this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SMALL_GAME_EMOJI_MSG,  this)
        DataChangeNotification.getInstance().addObserver(IssueKey.GAME_LIVE_NOTIFY,  this)

        // The socket is only connected outside game-in-video mode; two-player games use the
        // invitee's id, multi-player games the first player's id.
        if (!PPSmallGameHelper.getInstance().isGameInVideo()) {
            if (!gameUserSeatListHelper!!.hasPlayers()) {
                CommandCenter.getInstance()
                    .send(Command(CommandID.CONNECT_SOCKET, acceptMessage?.inviteeInfo?.userId, false))
            } else {

                CommandCenter.getInstance()
                    .send(Command(CommandID.CONNECT_SOCKET, players!![0].userId, false))

            }
        }

        // Every change of the total unread count refreshes both the top badge and the per-seat
        // badges.
        UnReadMessageManager.getInstance().getUnreadCountLiveData().observe(this, Observer { count ->
            showUnreadMessageCount(count)
        })
    }

    // For a COMPETITIVE session, hides call controls, nicknames, seats and the emoji button, shows
    // the competitive views, and fills competiveInfo with the activity name followed directly by
    // its round once the detail view has loaded, for example "Cup" and 2 give "Cup2".
    fun updateLayoutIfCompletiveActvity(msg: InviteGameAcceptMessage?) {
        if (msg == null) {
            return
        }
        if (msg.modeArg.session == "COMPETITIVE") {
            llTopControl?.setBackgroundResource(R.drawable.game_matching_bg_icon_spring_festival)
            callLayout?.visibility = View.GONE
            nickNameLayout?.visibility = View.GONE
            userSeatLayout?.visibility = View.GONE
            emojiBtn?.visibility = View.GONE
            competiveInfo?.visibility = View.VISIBLE
            competiveDetailLayout?.visibility = View.VISIBLE

            val arg = msg.modeArg
            competiveDetailLayout?.bind(arg.competitiveId, object : CompetiveDetailView.OnGetDataNotify {
                override fun onDataReceived(bar: CompetitiveActivityBar?) {
                    competiveInfo.text = "${bar?.data?.name}${bar?.data?.round}"
                }
            })
        }
    }

    // In a two-player game the peer is invited at once; with players, each seat switches to a
    // selectable style and a mask appears, a seat tap invites that user and then clicks the mask
    // to restore the normal chat style and chatClickListener.
    fun callAudio() {
        if (gameUserSeatListHelper == null || gameUserSeatListHelper?.hasPlayers() == false) {
            val info = gameVideoChatHelper.getPeerInfo()
            gameVoiceChatRoom.requestVoiceInvite(info)
            callTarget = info

        } else {
            gameUserSeatListHelper?.gameUserViews?.forEach { view ->
                view.chatBtn.visibility = View.VISIBLE
                view.chatBtn.setBackgroundResource(R.drawable.chat_bg_select)
                view.chatBtn.text = ""
                view.headItemLayout.setOnClickListener {
                    val target = view.headItemLayout.tag as? InviteUserInfo
                    target?.let {
                        gameVoiceChatRoom.requestVoiceInvite(it)
                        callTarget = target
                        // 点击背景后恢复正常显示
                        maskBg?.performClick()
                    }
                }
            }

            maskBg?.visibility = View.VISIBLE
            maskBg?.setOnClickListener {
                maskBg?.visibility = View.GONE
                // 恢复默认显示，布局保持不变:)
                gameUserSeatListHelper?.gameUserViews?.forEach { view ->
                    view.chatBtn.visibility = View.VISIBLE
                    view.chatBtn.setBackgroundResource(R.drawable.chat_bg)
                    view.chatBtn.text = ""
                    view.headItemLayout.setOnClickListener(chatClickListener)
                }
            }
        }
    }

    // A video call is refused while a voice call is active; starting one disables the video button
    // so it cannot be requested twice, and only updateVideoBtState(0) enables it again.
    fun callVideo() {
        if (gameVoiceChatRoom.isInVoiceCall()) {
            PromptUtils.showToast("请先挂断语音，再发起视频~")
            return
        }
        if (gameUserSeatListHelper == null || gameUserSeatListHelper?.hasPlayers() == false) {
            llVideoPlay?.isClickable = false
            llVideoPlay?.isEnabled = false
            val info = gameVideoChatHelper.getPeerInfo()
            gameVideoChatHelper.requestVideoCall(info)
            callTarget = info
        } else {
            // 遮罩显示
            maskBg?.visibility = View.VISIBLE
            // Clicking the mask restores the seats to their chat style and default chat click
            // handler, whether or not a seat was chosen.
            maskBg?.setOnClickListener {
                maskBg?.visibility = View.GONE
                // 恢复默认显示，布局保持不变:)
                gameUserSeatListHelper?.gameUserViews?.forEach { view ->
                    view.chatBtn.visibility = View.VISIBLE
                    view.chatBtn.setBackgroundResource(R.drawable.chat_bg)
                    view.chatBtn.text = ""
                    view.headItemLayout.setOnClickListener(chatClickListener)
                }
            }
            gameUserSeatListHelper?.gameUserViews?.forEach { view ->
                view.chatBtn.visibility = View.VISIBLE
                view.chatBtn.setBackgroundResource(R.drawable.chat_bg_select)
                view.chatBtn.text = ""
                view.headItemLayout.setOnClickListener {
                    val target = view.headItemLayout.tag as? InviteUserInfo
                    target?.let {
                        // Checked again at tap time because a voice call can start between showing
                        // the mask and choosing a seat.
                        if (gameVoiceChatRoom.isInVoiceCall()) {
                            PromptUtils.showToast("请先挂断语音，再发起视频~")
                        } else {
                            llVideoPlay?.isClickable = false
                            llVideoPlay?.isEnabled = false
                            gameVideoChatHelper.requestVideoCall(target)
                            callTarget = target
                            // 点击背景后恢复正常显示
                            maskBg?.performClick()
                        }
                    }

                }
            }
        }
    }

    // Rebuilds the seat helper on every call, which also happens from playAgain; in a two-player
    // game the user is on the left and the other player in seat 0, otherwise the user's own player
    // entry is on the left and the others fill seats by index.
    fun initGamePlayerSeatsViews() {
        val seats = mutableListOf(
            GameUserViews(
                rightHeadItem1,
                rightUserPic1,
                rightChatBtn1,
                rightTextChatNum1
            ),
            GameUserViews(
                rightHeadItem2,
                rightUserPic2,
                rightChatBtn2,
                rightTextChatNum2
            ),
            GameUserViews(
                rightHeadItem3,
                rightUserPic3,
                rightChatBtn3,
                rightTextChatNum3
            )
        )
        rightGameUserViews = seats
        gameUserSeatListHelper = GameUserSeatListHelper(seats, acceptMessage, chatClickListener)

        if (gameUserSeatListHelper == null || gameUserSeatListHelper?.hasPlayers() == false) {
            // Decides which of launcher and invitee is the user, so the other one is placed in
            // seat 0.
            if (isLaunchUserSelf()) {
                ImageUtils.loadWithPlaceholder(leftUserPic, launchUser?.picUrl, R.drawable.default_user_bg)
                leftNickName?.let {
                    it.text = launchUser?.nickname
                }
                ImageUtils.loadWithPlaceholder(gameUserSeatListHelper?.getSeat(0)?.pic, inviteeUser?.picUrl, R.drawable.default_user_bg)
                gameUserSeatListHelper?.bindSeatInfo(0, inviteeUser)
            } else {
                ImageUtils.loadWithPlaceholder(leftUserPic, inviteeUser?.picUrl, R.drawable.default_user_bg)
                leftNickName?.let {
                    it.text = inviteeUser?.nickname
                }
                ImageUtils.loadWithPlaceholder(gameUserSeatListHelper?.getSeat(0)?.pic, launchUser?.picUrl, R.drawable.default_user_bg)
                gameUserSeatListHelper?.bindSeatInfo(0, launchUser)
            }
        } else {
            val myInfo = getGameUserMySelf()
            ImageUtils.loadWithPlaceholder(leftUserPic, myInfo?.picUrl, R.drawable.default_user_bg)
            leftNickName?.let {
                it.text = myInfo?.nickname
            }
            // Position in the filtered list equals the seat index, so the first other player goes
            // to seat 0, the second to seat 1 and so on.
            getRightGameUsers()?.forEachIndexed { position, playerInfo ->
                ImageUtils.loadWithPlaceholder(gameUserSeatListHelper?.getSeat(position)?.pic, playerInfo?.picUrl, R.drawable.default_user_bg)
                gameUserSeatListHelper?.bindSeatInfo(position, playerInfo)
            }
        }
        // The top chat button is only shown to female users, which matches the branch in its click
        // handler.
        if (UserUtils.isFemale()) {
            chatBtn?.visibility = View.VISIBLE
        } else {
            chatBtn?.visibility = View.GONE
        }

        // Leaves every seat in normal chat mode, which also undoes a seat-selection mode left from
        // callAudio or callVideo.
        gameUserSeatListHelper?.gameUserViews?.forEach { views ->
            views.chatBtn.visibility = View.VISIBLE
            views.headItemLayout.setOnClickListener(chatClickListener)
        }
    }

    // Enables JavaScript, default caching and mixed content, and turns on WebView debugging only
    // in debug builds; the asset loader maps the /smallgame/ path on its default host to files
    // under filesDir/smallgame.
    fun initWebViewV2() {
        gameWebView?.settings?.javaScriptEnabled = true
        gameWebView?.settings?.setCacheMode(WebSettings.LOAD_DEFAULT)
        gameWebView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        gameWebView?.setBackgroundColor(resources.getColor(R.color.color_333333))
        // 仅调试版启用调试功能
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)

        val path = File(filesDir, "smallgame")
        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/smallgame/", WebViewAssetLoader.InternalStoragePathHandler(this, path))
            .build()
        val gameWebViewWebClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // In game-in-video mode, game sound is muted 5 seconds after each page start so
                // the game audio does not play alongside the video call.
                if (PPSmallGameHelper.getInstance().isGameInVideo()) {
                    handler.postDelayed({
                        gameMuteAudioCall()
                    }, 5000)
                }
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

            override fun shouldInterceptRequest(
                view: WebView?, request: WebResourceRequest?
            ): WebResourceResponse? {
                LogUtils.log("ccbbee", "request?.getUrl() = ${request?.url}")

                // Requests under the loader's host and /smallgame/ path are answered from local
                // files; any other request returns null from the loader and falls through to the
                // normal network load.
                val cacheResource = assetLoader.shouldInterceptRequest(request?.url!!)
                return if (cacheResource != null) {
                    LogUtils.log("ccbbee", "本地缓存命中${request.url!!}")
                    assetLoader.shouldInterceptRequest(request.url!!)
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }
        }
        gameWebView?.webViewClient = gameWebViewWebClient

        // From API 17 only methods annotated with @JavascriptInterface are exposed to page
        // scripts, and the page reaches these two as ppGame.
        if (Build.VERSION.SDK_INT > 16) {
            gameWebView?.addJavascriptInterface(object :Any() {
                @JavascriptInterface
                public fun gameOverNotifyToAndroid() {
                    // Bridge methods run on a WebView background thread, so the work is posted to
                    // the main looper before any dialog or finish.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        // Festival days with a ticket use the festival result flow; otherwise a
                        // result dialog is requested only when the cached switch allows it.
                        if (isInGameActivityDays && isUseTicket) {
                            onGameFestivalHandleGameOver()
                        } else {
                            if (isShowGameOverResultDlg()) {
                                onHandleGameOver()
                            }
                        }
                    })
                }
                @JavascriptInterface
                public fun closeOnAndroid() {
                    Handler(Looper.getMainLooper()).post {
                        finish()
                    }
                }

            }, "ppGame")
        }

        // With no gameUrl for the user nothing is loaded; online mode always loads it as is.
        val curGameUrl = getGameUrl()
        curGameUrl?.let {
            if (EnvironmentUtils.Config.isGameOnline()) {
                gameWebView?.loadUrl(it)
                Log.d("cceecc", "${acceptMessage?.gameType} go online")
            } else {
                // With a ready native cache, the query part of the online URL is appended to the
                // native resource URL, for example a URL ending in index.html?token=abc adds
                // "?token=abc", and a URL without "?" adds nothing.
                if (SmallGameCacheManagerUtils.isNativeCacheReady(this, acceptMessage?.gameType)) {
                    val nativeRes = FunnyGameBean.getSmallGameNativeResUrl(acceptMessage?.gameType)
                    if (nativeRes != null) {
                        val split = "?"
                        val findIndex = it.indexOf(split)
                        val path = if (findIndex < 0) {
                            ""
                        } else {
                            it.substring(findIndex)
                        }
                        val cacheGameUrl = nativeRes + path
                        gameWebView?.loadUrl(cacheGameUrl)
                        Log.d("cceecc", "${acceptMessage?.gameType} go chache")
                    } else {
                        gameWebView?.loadUrl(it)
                        Log.d("cceecc", "vativeRes == null H5game:${acceptMessage?.gameType} go online")
                    }
                } else {
                    gameWebView?.loadUrl(it)
                    Log.d("cceecc", "${acceptMessage?.gameType} go online")
                }
            }
        }
    }

    fun clearWebViewCache() {
        try {
            //清除数据库
            deleteDatabase("")
            deleteDatabase("")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //清除 文件
        val file = File(filesDir.absolutePath + "/webcache")
        val appCache = File(cacheDir.absolutePath + "")
        if (appCache.exists()) {
            deleteFile(appCache)
        }
        if (file.exists()) {
            deleteFile(file)
        }
    }

    // Deletes depth-first: children first, then the directory itself, because File.delete cannot
    // remove a directory that still has entries.
    fun deleteFile(file: File) {
        if (file.exists()) {
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                for (child in file.listFiles()) {
                    deleteFile(child)
                }
            }
            file.delete()
        }
    }

    /**
     * 是否显示对战结束弹窗
     */
    private fun isShowGameOverResultDlg(): Boolean {
        // Only a cached value of "true", in any letter case, turns the result dialog on; a
        // missing, empty or other value, or an exception while reading, gives false.
        try {
            val result = Cache.getProperties().get("small_game_over_result_dlg_switch") as? String
            if (!result.isNullOrEmpty())
                return result.toBoolean()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH_FOR_FLOAT_VIEW -> {
                // surplus_time is in seconds and is turned into milliseconds, for example 30
                // becomes 30000; missing data gives 0.
                onShowBalanceDeficiency((data as? PPBalanceNotEnough)?.surplus_time?.toLong()?.times(1000) ?: 0L)
            }

            IssueKey.ISSUE_PAY_SUCCESS_NOTIFY -> {
                stopDownTimer()
            }

            IssueKey.ZEGO_CALL_VIDEO_CONN_SUCCESS -> {
                // The floating video window is shown only while this activity is resumed and a
                // video mode is active.
                if (ActivityManager.getInstance().isActivityResumed(this) && (PPSmallGameHelper.getInstance().isGameInVideo() || PPSmallGameHelper.getInstance().isVideoInGame())) {
                    PPSmallGameHelper.getInstance().showSmallFloatVideo(this)
                }
            }
            // When the live page closes in game-in-video mode the whole game is quit; in
            // video-in-game mode only the video state is reset and game sound comes back, so the
            // game continues.
            IssueKey.PP_ISSUE_LIVE_CLOSE -> {
                LogUtils.log("", "ppGame PP_ISSUE_LIVE_CLOSE")
                if (PPSmallGameHelper.getInstance().isGameInVideo()) {
                    PPSmallGameHelper.getInstance().hideSmallFloatVideo(this)
                    quitGame(acceptMessage?.inviteId)
                    gameVideoChatHelper.resetState()
                    gameUnMuteForVideoGame()
                } else if (PPSmallGameHelper.getInstance().isVideoInGame()) {
                    gameVideoChatHelper.resetState()
                    PPSmallGameHelper.getInstance().hideSmallFloatVideo(this)
                    gameUnMuteForVideoGame()
                }
            }
            IssueKey.ISSUE_SHOW_GAME_LIVE_PAY_DLG -> {
                showPayLiveDialog()
            }
            IssueKey.ISSUE_CALL_PICK_INVITE_FOR_GAMEING -> {
                val result = data as? PickRequestResult
                // Only a successful pick result moves the video button to the waiting state.
                if (result == null || !result.isSuccess) {
                    return
                }
                gameVideoChatHelper.isVideoCalling = true
                updateVideoBtState(1)
            }
            IssueKey.ISSUE_SMALL_GAME_EMOJI_MSG -> {
                val emojiMsg = data as? SmallGameEmojiMsg
                if (emojiMsg == null) {
                    return
                }
                val senderUserId = emojiMsg.data.sender_user_id
                // Emoji from another player, or without a sender id, appear over that sender's
                // seat picture; the user's own emoji appear over the left picture.
                if (senderUserId == null || senderUserId != UserUtils.getUserId()) {
                    val popuser = senderUserId?.let { gameUserSeatListHelper?.findSeatByUserId(it) }
                    val pop = PPSmallGameEmojiPop(this)
                    // When no seat matches the sender the pop is not shown, though its dismissal
                    // is still scheduled.
                    popuser?.pic?.let { pop.show(it, emojiMsg) }
                    // Cancels the pending dismissal for the previous pop of this kind before
                    // scheduling a new one 2 seconds later.
                    handler.removeMessages(10004)
                    val msg = Message.obtain()
                    msg.what = 10004
                    msg.obj = pop
                    handler.sendMessageDelayed(msg, 2000)
                } else {
                    val pop = PPSmallGameEmojiPop(this)
                    pop.show(leftUserPic, emojiMsg)
                    handler.removeMessages(10003)
                    val msg = Message.obtain()
                    msg.what = 10003
                    msg.obj = pop
                    handler.sendMessageDelayed(msg, 2000)
                }
            }

            // Value 0 brings this task to the front, falling back to starting the activity again
            // if that throws; value 1 quits the game; other values and non-Int data are ignored.
            IssueKey.GAME_LIVE_NOTIFY -> {
                if (data == null || data !is Int) {
                    return
                }
                if (data == 0) {
                    try {
                        val am = getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
                        am.moveTaskToFront(taskId, 0)
                    } catch (e: Exception) {
                        startOnExist(this)
                    }
                } else if (data == 1) {
                    quitGame(acceptMessage?.inviteId)
                }
            }

            else -> {
            }
        }
    }

    // Female users get the total count in the top badge, passed with target id -1; each right-seat
    // user with a positive id has their private unread count queried and put on their seat, and
    // query errors are ignored.
    private fun showUnreadMessageCount(count: Int) {
        if (UserUtils.isFemale()) {
            updateUnreadCount(-1, count)
        }
        getRightGameUsers()?.forEach { info ->
            if (info != null) {
                val b = info.userId
                if (b > 0) {
                    RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "$b", object : RongIMClient.ResultCallback<Int>() {
                        override fun onSuccess(t: Int?) {
                            onUnreadCount(t)
                        }

                        override fun onError(e: RongIMClient.ErrorCode?) {
                        }

                        private fun onUnreadCount(t: Int?) {
                            updateUnreadCount(b, t ?: 0)
                        }
                    })
                }
            }
        }
    }

    private fun stopDownTimer() {
        PPSmallGameHelper.getInstance().hideRechargeHint(this)
    }

    // The recharge hint is attached to whichever activity is on top, which may not be this one.
    private fun onShowBalanceDeficiency(time: Long) {
        val topActivity = ActivityManager.getInstance().topActivity
        PPSmallGameHelper.getInstance().showRechargeHint(topActivity, time)
    }

    // Waits 500 ms, then asks the server for the result: KURSAAL mode uses smallGameFinish and
    // shows one of several dialogs by window_type, other modes use gameResultSettlement and always
    // show the no-festival dialog; both calls use retry(3).
    fun onHandleGameOver() {
        handler.postDelayed(
            {
                if (acceptMessage?.mode == "KURSAAL" ) {
                    (
                        RetrofitRepo.getPpApiService().smallGameFinish(acceptMessage?.inviteId.orEmpty())
                        .retry(3)
                    ).enqueue(object : RequestCallback<BaseResult> {
                        override fun onRequestFailure(result: BaseResult?) {
                            // Both outcomes are cast to SmallGameFinishInfoResultForNoFestival; a
                            // failure only shows the server message as a toast.
                            onFailure(result as SmallGameFinishInfoResultForNoFestival?)
                        }

                        override fun onRequestSuccess(result: BaseResult?) {
                            onSuccess(result as SmallGameFinishInfoResultForNoFestival?)
                        }

                        private fun onFailure(result: SmallGameFinishInfoResultForNoFestival?) {
                            PromptUtils.showToast(result?.serverMsg)
                        }

                        private fun onSuccess(result: SmallGameFinishInfoResultForNoFestival?) {
                            // No dialog is shown when the result has no data or the game type is
                            // missing.
                            if (result?.data != null) {
                                if (acceptMessage?.gameType != null) {
                                    //显示对战结束弹窗
                                    val data = result.data!!
                                    if (acceptMessage?.mode == "KURSAAL") {
                                        data.kursaalType = acceptMessage?.modeArg?.session
                                    }
                                    data.inviteId = acceptMessage?.inviteId
                                    LogUtils.d("", "game inviteId=${acceptMessage?.inviteId}")
                                    // window_type 1 shows the competitive dialog when competitive
                                    // data is present and the many-people dialog otherwise, 2 the
                                    // two-player dialog and 3 the no-festival dialog; any other
                                    // value shows nothing, and every dialog's exit callback
                                    // finishes the activity.
                                    when (data.window_type) {
                                        1 -> {
                                            if (data.competitiveFinishInfo != null) {
                                                //竞赛活动
                                                val dlg = SmallGameOverReslutDlgForCompetive(this@PPGamePlayingActivity, data, acceptMessage?.gameType!!, getVsUserId().toString(), acceptMessage?.modeArg?.competitiveId)
                                                dlg.setListener(object : SmallGameOverReslutDlgForCompetive.OnGameOverOperForNoFestivalListener {
                                                    override fun onPlayAgain() {}; override fun onExit() {
                                                        finish()
                                                    }
                                                })
                                                dlg.show()
                                            } else {
                                                //多人
                                                val dlg =
                                                    SmallGameOverReslutDlgForManyPeople(
                                                        this@PPGamePlayingActivity,
                                                        data,
                                                        acceptMessage?.gameType!!,
                                                        getVsUserId().toString()
                                                    )
                                                dlg.setOnGameOverListener(object : SmallGameOverReslutDlgForManyPeople.OnGameOverOperForNoFestivalListener {
                                                    override fun onGameMessage(messageContent: io.rong.imlib.model.MessageContent) {}; override fun onExitClicked() {
                                                        finish()
                                                    }
                                                })
                                                dlg.show()
                                            }
                                        }
                                        2 -> {
                                            //二人
                                            val dlg =
                                                SmallGameOverReslutDlgForDoublePeople(
                                                    this@PPGamePlayingActivity, data,
                                                    acceptMessage?.gameType!!,
                                                    getVsUserId().toString()
                                                )
                                            dlg.setListener(object : SmallGameOverReslutDlgForDoublePeople.OnGameOverOperForNoFestivalListener {
                                                override fun onPlayAgain() {}; override fun onGameFinished(messageContent: io.rong.imlib.model.MessageContent) {}; override fun onExit() {
                                                    finish()
                                                }
                                            })
                                            dlg.show()
                                        }
                                        3 -> {
                                            val dlg = SmallGameOverReslutDlgForNoFestival(this@PPGamePlayingActivity, data, acceptMessage?.gameType!!, getVsUserId().toString())
                                            dlg.setListener(object : SmallGameOverReslutDlgForNoFestival.OnGameOverOperForNoFestivalListener {
                                                override fun onReplay() {}; override fun onGameMessage(reqBean: io.rong.imlib.model.MessageContent) {}; override fun onExit() {
                                                    finish()
                                                }

                                            })
                                            dlg.show()
                                        }
                                    }
                                }
                            }

                        }
                    })
                } else {
                    (
                        RetrofitRepo.getPpApiService().gameResultSettlement(acceptMessage?.inviteId.orEmpty())
                        .retry(3)
                    ).enqueue(object : RequestCallback<BaseResult> {
                        override fun onRequestFailure(result: BaseResult?) {
                            onFailure(result as SmallGameFinishInfoResultForNoFestival?)
                        }

                        override fun onRequestSuccess(result: BaseResult?) {
                            onSuccess(result as SmallGameFinishInfoResultForNoFestival?)
                        }

                        private fun onFailure(result: SmallGameFinishInfoResultForNoFestival?) {
                            PromptUtils.showToast(result?.serverMsg)
                        }

                        private fun onSuccess(result: SmallGameFinishInfoResultForNoFestival?) {
                            if (result?.data != null) {
                                if (acceptMessage?.gameType != null) {
                                    //显示对战结束弹窗
                                    val data = result.data!!
                                    LogUtils.d("", "game inviteId=${acceptMessage?.inviteId}")
                                    val dlg =
                                        SmallGameOverReslutDlgForNoFestival(
                                            this@PPGamePlayingActivity,
                                            data,
                                            acceptMessage?.gameType!!,
                                            getVsUserId().toString()
                                        )
                                    dlg.setListener(object :
                                        SmallGameOverReslutDlgForNoFestival.OnGameOverOperForNoFestivalListener {
                                        override fun onReplay() {}; override fun onGameMessage(reqBean: io.rong.imlib.model.MessageContent) {}; override fun onExit() {
                                            finish()
                                        }

                                    })
                                    dlg.show()
                                }
                            }

                        }
                    })
                }

            }, 500
        )
    }

    // Tells the server the user left the game view; both outcomes are ignored.
    fun onLeaveGameView() {
        RetrofitRepo.getPpApiService().leaveGameView(acceptMessage?.inviteId.orEmpty()).retry(3)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                }

                override fun onRequestFailure(error: BaseResult?) {
                }
            })
    }

    // Festival flavour of the game-over flow: after 500 ms it fetches festivalFinishInfo and, when
    // data is present, shows SmallGameOverReslutDlg with a FestivalGameOverListener.
    fun onGameFestivalHandleGameOver() {
        handler.postDelayed(
            {
                (
                    RetrofitRepo.getPpApiService().festivalFinishInfo(acceptMessage?.inviteId.orEmpty())
                    .retry(3)
                ).enqueue(
                    object : RequestCallback<BaseResult> {
                        override fun onRequestFailure(result: BaseResult?) {
                            onFailure(result as SmallGameFinishInfoResult?)
                        }

                        override fun onRequestSuccess(result: BaseResult?) {
                            onSuccess(result as SmallGameFinishInfoResult?)
                        }

                        private fun onFailure(result: SmallGameFinishInfoResult?) {
                            PromptUtils.showToast(result?.serverMsg)

                        }

                        private fun onSuccess(result: SmallGameFinishInfoResult?) {
                            if (result?.data != null) {
                                val dlg =
                                    SmallGameOverReslutDlg(this@PPGamePlayingActivity, result.data!!)
                                dlg.setGameOverListener(FestivalGameOverListener(this@PPGamePlayingActivity, dlg))
                                dlg.show()
                            }
                        }
                    }
                )
            }, 500
        )
    }


    // The activity finishes only after the server answers, on success and on failure alike, and
    // this call has no retry.
    fun quitGame(inviteId: String?) {

        RetrofitRepo.getPpApiService().quitGame(inviteId.orEmpty())
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    finish()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    finish()
                }
            })
    }

    // Game sound is muted through JavaScript before the WebView is destroyed.
    private fun releaseWebView() {
        mute()
        gameWebView?.destroy()
    }

    // Shared teardown for every exit, since finish routes here: the socket stays connected only in
    // game-in-video mode, then the WebView is released, the floating video is hidden and any voice
    // call is hung up, with video state also cleared in video-in-game mode.
    override fun finishAndRemoveTask() {
        super.finishAndRemoveTask()
        if (!PPSmallGameHelper.getInstance().isGameInVideo()) {
            CommandCenter.getInstance()
                .send(Command(CommandID.DISCONNECT_SOCKET))
        }
        releaseWebView()
        checkMuteZegoAudio()
        PPSmallGameHelper.getInstance().hideSmallFloatVideo(this)
        if (PPSmallGameHelper.getInstance().isVideoInGame()) {
            gameVideoChatHelper.clearPendingEvents()
            gameVideoChatHelper.resetState()
            gameVoiceChatRoom.hangUpVoiceCall()
        } else {
            gameVoiceChatRoom.hangUpVoiceCall()
        }
    }

    override fun finish() {
        finishAndRemoveTask()
        // After teardown the game helper is switched back to game-only mode.
        PPSmallGameHelper.getInstance().switchToOnlyGame()
    }

    private var mPayLiveDialog: PPUnifyPayDialog? = null

    // Removing all handler callbacks also drops the delayed game-over requests and emoji
    // dismissals that would otherwise run after destruction.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        mPayLiveDialog?.dismiss()
        mPayLiveDialog = null

        checkMuteZegoAudio()
        DataChangeNotification.getInstance().removeObserver(this)
        RoomUnitManager.detach()
        NetConnectStatusManager.removeListener(this)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 如果游戏正在视频中，则跳转到视频通话界面
     */
    fun onShowVideoCallPageIfExist() {
        // Acts only in a video mode and only when a PPLiveActivity still exists: state 2 resets to
        // 0, switches to game-only and opens the live activity, while state 1 resets and drops
        // pending video events.
        if (!PPSmallGameHelper.getInstance().isVideoInGame() && !PPSmallGameHelper.getInstance().isGameInVideo()) {
            return
        }
        if (!ActivityManager.getInstance().hasActivityOfClass(PPLiveActivity::class.java)) {
            return
        }
        if (gameVideoChatHelper.videoState == 2) {
            gameVideoChatHelper.videoState = 0
            PPSmallGameHelper.getInstance().switchToOnlyGame()
            PPLiveActivity.start(this)
        } else if (gameVideoChatHelper.videoState == 1) {
            gameVideoChatHelper.videoState = 0
            gameVideoChatHelper.clearPendingEvents()
        }

    }

    // True only in a two-player game where the current user is the launcher.
    private fun isLaunchUserSelf(): Boolean {
        return !gameUserSeatListHelper!!.hasPlayers() && launchUser != null && UserUtils.getUserId() == launchUser?.userId
    }

    // A null result leaves the WebView empty, because initWebViewV2 loads nothing.
    private fun getGameUrl(): String? {
        return getGameUserMySelf()?.gameUrl
    }

    private fun getGameUserMySelf(): InviteUserInfo? {
        if (!gameUserSeatListHelper!!.hasPlayers()) {
            return if (isLaunchUserSelf()) {
                launchUser
            } else {
                inviteeUser
            }
        }
        // In multi-player games the user's own entry is found by matching the logged-in user id.
        return players?.firstOrNull { p -> p.userId == UserUtils.getUserId() }
    }

    // Two-player games give a one-element list with the other player; multi-player games give
    // every player except the user, and null when players is null.
    private fun getRightGameUsers(): MutableList<InviteUserInfo?>? {
        val list = mutableListOf<InviteUserInfo?>()
        if (!gameUserSeatListHelper!!.hasPlayers()) {
            return if (isLaunchUserSelf()) {
                list.add(inviteeUser)
                list
            } else {
                list.add(launchUser)
                list
            }
        }
        return players?.filter { p -> p.userId != UserUtils.getUserId() }?.let { ArrayList(it) }
    }

    // The opponent is the other player in a two-player game and the first of the other players
    // otherwise.
    private fun getVsUserId(): Long? {
        if (!gameUserSeatListHelper!!.hasPlayers()) {
            if (isLaunchUserSelf()) {
                return inviteeUser?.userId
            }
            return launchUser?.userId
        }
        val rightUserList = getRightGameUsers()
        return if (rightUserList != null) {
            rightUserList[0]?.userId
        } else {
            null
        }
    }

    // Back goes through the same confirmation as the back icon.
    override fun onBackPressed() {
        imgBack?.performClick()
    }


    // Two JavaScript calls switch off background music and sound effects in the game page.
    fun mute() {
       gameWebView?.loadUrl("javascript:yyGame.audio.setMusicEnable(false)")
       gameWebView?.loadUrl("javascript:yyGame.audio.setEffectEnable(false)")
    }

    fun unmute() {
       gameWebView?.loadUrl("javascript:yyGame.audio.setMusicEnable(true)")
       gameWebView?.loadUrl("javascript:yyGame.audio.setEffectEnable(true)")
    }

    private fun checkMuteZegoAudio() {
    }

    // Replaces the invite data for a new round; with more than one player the seats are rebuilt
    // and the user's own continueToken is sent to the page, otherwise the token is taken from the
    // launcher or invitee side.
    fun playAgain(msg: MessageContent?) {
        if (msg is InviteGameAcceptMessage) {
            acceptMessage = msg
            launchUser = acceptMessage?.launchInfo
            inviteeUser = acceptMessage?.inviteeInfo
            players = acceptMessage?.players
            gameVoiceChatRoom.setInviteMessage(acceptMessage)
            gameVideoChatHelper.setInviteMessage(acceptMessage)

            // The elvis operator binds tighter than the comparison, so this reads (size ?: 0) > 1,
            // for example three players take this branch and one player the other.
            if (acceptMessage?.players != null && acceptMessage?.players?.size ?: 0 > 1) {
                initGamePlayerSeatsViews()
                var continueToken: String? = null
                val player = acceptMessage?.players?.find { p -> p.userId == UserUtils.getUserId() }
                if (player != null) {
                    continueToken = player.continueToken
                    if (continueToken != null) {
                        LogUtils.d("", "continueToken = ${continueToken}")
                        callGamePlayAgain(continueToken)
                    }
                }
            } else {
                launchUser = acceptMessage?.launchInfo
                inviteeUser = acceptMessage?.inviteeInfo

                var continueToken: String? = null
                // The seats are not rebuilt in this branch, so isLaunchUserSelf reads the seat
                // helper built from the previous message.
                if (isLaunchUserSelf()) {
                    continueToken = msg.launchInfo?.continueToken
                } else {
                    continueToken = msg.inviteeInfo?.continueToken
                }
                LogUtils.d("", "continueToken = ${continueToken}")
                callGamePlayAgain(continueToken)
            }
        }
    }

    private fun callGamePlayAgain(token: String?) {
        // JSONObject.quote turns the token into a JavaScript string literal with escaping, for
        // example ab"c becomes "ab\"c"; a null token is passed as the text "null".
        val arg = JSONObject.quote(token.toString())
        gameWebView?.evaluateJavascript("yyGame.game.playAgain($arg)", null)
    }

    // These two change the game-sound tag as well as the sound, unlike the audio-call pair below,
    // which keeps the tag as it is.
    fun gameMuteForVideoGame() {
        audioBtn?.tag = false
        mute()
    }

    fun gameUnMuteForVideoGame() {
        audioBtn?.tag = true
        unmute()
    }

    // The button is hidden during a call, and a game the user already muted, with tag false, is
    // left alone.
    fun gameMuteAudioCall() {
        audioBtn?.visibility = View.GONE
        if (audioBtn?.tag == false) {
            return
        }
        mute()
    }

    // Shows the button again and restores sound only when the user had not muted the game, so the
    // earlier choice is kept.
    fun gameUnmuteAudioCall() {
        audioBtn?.visibility = View.VISIBLE
        if (audioBtn?.tag == false) {
            return
        }

        unmute()
    }

    fun showPayLiveDialog() {
        // Keeps a single pay dialog; a second request while it is showing does nothing.
        if (mPayLiveDialog?.isShowing == true) {
            return
        }
        mPayLiveDialog = PPUnifyPayDialog(
            ActivityManager.getInstance().topActivity,
            true,
            false
        )
        mPayLiveDialog?.setRechargeType("RECHARGE_TYPE_LIVE") { }
        if (mPayLiveDialog?.isShowing != true) {
            mPayLiveDialog?.show()
        }
    }

    // Shared reset first clears the live bar and stops the timer; then 0 resets the call and shows
    // the price, 1 shows the waiting text, and 2 shows the in-call bar with income and a timer.
    fun updateAudioBtState(state: Int) {
        liveState.visibility = View.GONE
        liveStateTitle.text = ""
        liveStateTime.stopTiming()
        llAudioPlay.visibility = View.VISIBLE
        textAudioPrice.text = ""
        val otherInfo = if (gameVoiceChatRoom.hasInvitePlayers()) {
            gameVoiceChatRoom.getOpponentInfo()
        } else {
            gameVoiceChatRoom.getOpponentInfo()
        }
        val mineInfo = gameVoiceChatRoom.findSelfInfo()
        when (state) {
            0 -> {
                // 重置
                gameVoiceChatRoom.setInVoiceCall(false)
                if (otherInfo != null && mineInfo != null) {
                    // A real user facing a robot sees an income figure: audio income times the
                    // robot's VIP discount, truncated, for example 10 times 0.8 gives 8; otherwise
                    // free times win, then price times the user's discount, for example 20 times
                    // 0.5 gives 10.
                    if (!mineInfo.isRobot() && otherInfo.isRobot()) {
                        textAudioTitle.text = ""
                        textAudioPrice.text = String.format(
                            "",
                            (mineInfo.incomes.audio * otherInfo.vipDiscount).toInt()
                        )
                    } else {
                        textAudioTitle.text = ""
                        if (mineInfo.hasFreeTimes()) {
                            textAudioPrice.text = ""
                        } else if (otherInfo.prices.audio > 0) {
                            textAudioPrice.text = String.format(
                                "",
                                (otherInfo.prices.audio * mineInfo.vipDiscount).toInt()
                            )
                        } else {
                            textAudioPrice.text = ""
                        }
                    }
                }
                callTarget = null
                gameUserSeatListHelper?.markInCall(null)
            }

            1 -> {
                // 等待对方接受
                textAudioPrice.text = "等待对方接受"
                // Starts the waiting-label animation handled by message 10001.
                handler.sendEmptyMessageDelayed(10001, 400)
            }
            2 -> {
                // 通话中
                textAudioPrice.text = ""
                llAudioPlay.visibility = View.GONE
                liveState.visibility = View.VISIBLE
                liveStateTitle.text = ""
                // Marks the seat of the last invited user as in call.
                gameUserSeatListHelper?.markInCall(callTarget?.userId)
                handler.sendEmptyMessageDelayed(10002, 400)
                // 收益
                if (gameVoiceChatRoom.canConnect()) {
                    textLiveIncome.visibility = View.VISIBLE
                    textLiveIncome.text = String.format(
                        "每分钟获得%d维C",
                        mineInfo?.incomes?.audio ?: 0
                    )
                } else {
                    textLiveIncome.visibility = View.GONE
                }

                liveStateTime.base = SystemClock.elapsedRealtime()
                liveStateTime.setOnChronometerTickListener(object :
                    CustomChronometer.OnChronometerTickListener {
                    override fun onChronometerTick(chronometer: CustomChronometer?) {
                        // Every time the chronometer's counter is a multiple of 90, for example 90
                        // or 180, the pick status is checked again.
                        if (chronometer?.times?.rem(90) == 0L) {
                            gameVoiceChatRoom.checkPickStatus()
                        }
                    }

                    override fun onChronometerStop() {

                    }

                })
                liveStateTime.startTiming()
            }

        }
    }


    // Looks only in players, so two-player games, or ids that match no player, clear callTarget.
    fun updateCallTargetId(userId: Long?) {
        val target = acceptMessage?.players?.firstOrNull { p -> p.userId == userId }
        callTarget = target
    }

    // Same shape as updateAudioBtState for video; the state is stored in videoState before
    // anything else, because onPPLiveHiddenPage and onShowVideoCallPageIfExist read it.
    fun updateVideoBtState(state: Int) {
        liveState.visibility = View.GONE
        liveStateTitle.text = ""
        liveStateTime.stopTiming()
        llVideoPlay.visibility = View.VISIBLE
        llAudioPlay.visibility = View.VISIBLE
        textVideoPrice.text = ""
        val otherInfo = if (gameVideoChatHelper.hasPlayers()) {
            gameVideoChatHelper.findOpponentInfo()
        } else {
            gameVideoChatHelper.getPeerInfo()
        }
        val mineInfo = gameVideoChatHelper.getSelfInfo()
        gameVideoChatHelper.videoState = state

        when (state) {
            0 -> {
                // 重置
                gameUnmuteAudioCall()
                llVideoPlay.setBackgroundResource(R.drawable.play_game_in_video_live)
                llVideoPlay?.isClickable = true
                llVideoPlay?.isEnabled = true
                callTarget = null
                gameUserSeatListHelper?.markInCall(null)

                if (otherInfo != null && mineInfo != null) {
                    // A real user facing a robot sees video income times the robot's discount;
                    // otherwise free times on the other side, then the video price times the
                    // user's discount, for example 30 times 0.5 gives 15.
                    if (!mineInfo.isRobot() && otherInfo.isRobot()) {
                        textVideoPrice.text = String.format(
                            "",
                            (mineInfo.incomes.video * otherInfo.vipDiscount).toInt()
                        )
                    } else {
                        textVideoTitle.text = ""
                        if (otherInfo.hasFreeTimes()) {
                            textVideoPrice.text = ""
                        } else if (otherInfo.prices.video > 0) {
                            textVideoPrice.text = String.format(
                                "",
                                (otherInfo.prices.video * mineInfo.vipDiscount).toInt()
                            )
                        } else {
                            textVideoPrice.text = ""
                        }
                    }
                }
            }
            1 -> {
                // 等待对方接受邀请
                textVideoPrice.text = "等待对方接受"
                llVideoPlay.setBackgroundResource(R.drawable.play_game_in_video_live_disable)
                handler.sendEmptyMessageDelayed(10001, 400)
            }
            // 在视频房间
            2 -> {
                // The floating video is shown now and again after 2 seconds; game sound is muted
                // and both call buttons are hidden while in the video room.
                PPSmallGameHelper.getInstance().showSmallFloatVideo(this)
                handler.postDelayed({
                    PPSmallGameHelper.getInstance().showSmallFloatVideo(this)
                }, 2000)
                llVideoPlay.setBackgroundResource(R.drawable.play_game_in_video_live)
                gameMuteAudioCall()
                textVideoPrice.text = ""
                llVideoPlay.visibility = View.GONE
                llAudioPlay.visibility = View.GONE
                liveState.visibility = View.VISIBLE
                liveStateTitle.text = ""
                gameUserSeatListHelper?.markInCall(callTarget?.userId)
                handler.sendEmptyMessageDelayed(10002, 400)

                // 收益
                if (gameVideoChatHelper.canStartVideoCall()) {
                    textLiveIncome.visibility = View.VISIBLE
                    textLiveIncome.text = String.format(
                        "每分钟获得%d维C",
                        mineInfo?.incomes?.video ?: 0
                    )
                } else {
                    textLiveIncome.visibility = View.GONE
                }

                liveStateTime.base = SystemClock.elapsedRealtime()
                liveStateTime.setOnChronometerTickListener(object :
                    CustomChronometer.OnChronometerTickListener {
                    override fun onChronometerTick(chronometer: CustomChronometer?) {
                        // Every multiple of 90 on the chronometer's counter calls the video
                        // helper's tick.
                        if (chronometer?.times?.rem(90) == 0L) {
                            gameVideoChatHelper.tick()
                        }
                    }

                    override fun onChronometerStop() {

                    }

                })
                liveStateTime.startTiming()
            }

        }
    }

    // At most one live fragment exists; videoCall and onReceiveVideoCall finish the current one
    // before creating a new one.
    private var mLiveFragment: Fragment? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_game_playing
    }

    // Notifies the live page about the beauty face check and then allows the back press.
    override fun beforeBackPressed(): Boolean {
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_ISSUE_PRIVATE_CHAT_CHECK_BEAUTIFUL_FACE_VISIBLE)
        return true
    }

    // Creates the in-game live fragment for an outgoing call with the given invite id and no pick
    // data, adds it, and starts with the page hidden.
    fun videoCall(ppInviteId: Long? = null) {
        if (mLiveFragment != null) {
            onPPLiveFinish()
        }
        mLiveFragment = PPLiveFragmentInGame.create(
            true,
            null,
            ppInviteId,
            false,
            false,
            false,
            false,
            "INFO",
            0,
            false,
            false
        )

        onInitLiveFragment()
        onPPLiveHiddenPage()
    }

    // Incoming call: the fragment gets the received pick data and 0L as invite id, and starts
    // hidden like an outgoing call.
    fun onReceiveVideoCall(pickInviteData: PickInviteData?) {
        if (mLiveFragment != null) {
            onPPLiveFinish()
        }
        mLiveFragment = PPLiveFragmentInGame.create(
            false,
            pickInviteData,
            0L,
            false,
            false,
            false,
            false,
            null,
            0,
            false,
            false
        )

        onInitLiveFragment()
        onPPLiveHiddenPage()
    }

    // Live data has to be set up before the fragment is added; commitAllowingStateLoss means the
    // commit does not throw if state was already saved.
    private fun onInitLiveFragment() {
        onInitPPLiveData()
        val f = supportFragmentManager.beginTransaction()
        f.setCustomAnimations(
            com.faceunity.R.anim.enter_from_right,
            com.faceunity.R.anim.exit_from_left
        )
        f.add(R.id.mFMLiveControl, mLiveFragment!!)
        f.commitAllowingStateLoss()
    }

    // Clears the live session id and both gift caches, enters live mode, and starts the SDK with
    // game mode off; the network listener added here makes onAvailable check the socket.
    private fun onInitPPLiveData() {
        LiveUtils.loadBeautyResources(this)
        LiveCommonData.liveSessionId = ""
        Cache.removeById(ObjectCacheID.PP_GIFT_LIST)
        Cache.removeById(ObjectCacheID.PP_GIFTLIST_TABTOMAP)
        LiveCommonData.setPPLiveMode(true)
        RoomUnitManager.init(this)
        ZegoApiManager.getInstance().enableGameMode(false)
        ZegoApiManager.getInstance().initSdk()
        NetConnectStatusManager.addListener(this)
    }

    // The PP_ISSUE_LIVE_CLOSE notice also reaches this activity's onDataChanged, which in
    // game-in-video mode quits the whole game.
    fun onPPLiveFinish() {
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_ISSUE_LIVE_CLOSE)
        NetConnectStatusManager.removeListener(this)
        val f = supportFragmentManager.beginTransaction()
        f.setCustomAnimations(
            com.faceunity.R.anim.enter_from_right,
            com.faceunity.R.anim.exit_from_left
        )
        f.disallowAddToBackStack()
        // Detaching and clearing the container only happens when a fragment exists; the container
        // views are removed either way.
        mLiveFragment?.let {
            f.detach(it)
            f.commitAllowingStateLoss()
        }
        mLiveFragment = null
        mFMLiveControl?.removeAllViews()
        onPPLiveDestroy()
    }

    // Marks the live page visible and restores the video texture; in a video mode it also
    // refreshes the game description.
    fun onPPLiveResume() {
        LiveMessageParseUtils.sIsPageVisible = true
        (mLiveFragment as? PPLiveFragmentInGame)?.restoreTextureView()
        if (PPSmallGameHelper.getInstance().isGameInVideo() || PPSmallGameHelper.getInstance().isVideoInGame()) {
            PPSmallGameHelper.getInstance().setGameDesc(this, FunnyGameBean.formatGameDesc(acceptMessage?.gameType))
        }
    }

    fun onPPLivePause() {
        LiveMessageParseUtils.sIsPageVisible = false
    }

    // Outside a video mode the floating video is hidden; in the video room, state 2, it is shown
    // instead, and the game window is refreshed in both cases.
    fun onPPLiveHiddenPage() {
        mFMLiveControl?.visibility = View.GONE
        if (!PPSmallGameHelper.getInstance().isGameInVideo() && !PPSmallGameHelper.getInstance().isVideoInGame()) {
            PPSmallGameHelper.getInstance().hideSmallFloatVideo(this)
        } else if (gameVideoChatHelper.videoState == 2) {
            PPSmallGameHelper.getInstance().showSmallFloatVideo(this)
        }
        PPSmallGameHelper.getInstance().refreshGameWindow(this)
    }

    // The full live page replaces the floating video, so the float is always hidden here.
    fun onPPLiveShowPage() {
        mFMLiveControl?.visibility = View.VISIBLE
        if (PPSmallGameHelper.getInstance().isGameInVideo() || PPSmallGameHelper.getInstance().isVideoInGame()) {
            PPSmallGameHelper.getInstance().setGameDesc(this, FunnyGameBean.formatGameDesc(acceptMessage?.gameType))
            (mLiveFragment as? PPLiveFragmentInGame)?.restoreTextureView()
        }
        PPSmallGameHelper.getInstance().hideSmallFloatVideo(this)
    }

    fun onPPLiveOnNewIntent() {
        if (!PPSmallGameHelper.getInstance().isVideoInGame() && !PPSmallGameHelper.getInstance().isGameInVideo()) {
            PPSmallGameHelper.getInstance().refreshGameWindow(this)
        }
    }

    // Leaves the live mode and hides the live page.
    fun onPPLiveDestroy() {
        PPSmallGameHelper.getInstance().switchToOnlyGame()
        onPPLiveHiddenPage()
    }

    // Positive ids update that seat's badge; any other id updates the top chat badge, capped at
    // "99+", for example 150 shows "99+" and 0 hides it.
    private fun updateUnreadCount(targetId: Long, count: Int) {
        if (targetId > 0L) {
            gameUserSeatListHelper?.setUnreadCount(count, targetId)
        } else {
            val view = textChatNum ?: return
            if (count > 0) {
                view.visibility = View.VISIBLE
                if (count > 99) {
                    view.text = "99+"
                } else {
                    view.text = count.toString()
                }
            } else {
                view.visibility = View.GONE
            }
        }
    }

    // When the network comes back, the socket status check is sent from the UI thread.
    override fun onAvailable() {
        runOnUiThread {
            CommandCenter.getInstance().send(
                Command(
                    CommandID.CHECK_WEB_SOCKET_STATUS
                )
            )
        }
    }

    override fun onLost() {
    }

    override fun onCapabilitiesChanged(type: NetConnectStatusManager.NetConnectType) {
    }

        // Serves URLs ending in .ico from a disk cache in externalCacheDir, named by a hash of the
        // URL, and other requests under the /assets/ path from the app's assets.
        class CommonWebClient(context: Context) : NBSWebViewClient() {
            private val assetLoader = WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
                .build()

            /**
             * Returning true tells the WebView not to navigate to the URL.
             */
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                return true
            }

            /**
             * padStart(32, '0') puts back the leading zeros that BigInteger.toString(16) drops,
             * for example a hash whose hex would begin with "0f" comes out one character short and
             * is padded back.
             */
            @Throws(NoSuchAlgorithmException::class)
            private fun hashKey(source: String): String {
                val md5 = MessageDigest.getInstance("")
                val hash = md5.digest(source.toByteArray())
                val bigInt = BigInteger(1, hash)
                return bigInt.toString(16).padStart(32, '0')
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val requestUrl = request?.url ?: return null
                val url = requestUrl.toString()
                if (url.endsWith(".ico")) {
                    return try {
                        // The URL ends with .ico, so the suffix is ".ico" and the cache file is
                        // named hash plus ".ico".
                        var suffix = url.substring(url.lastIndexOf("."))
                        if (suffix.lastIndexOf("?") > -1) {
                            suffix = suffix.substring(0, suffix.lastIndexOf("?"))
                        }
                        val path = hashKey(url) + suffix
                        val file = File(view?.context?.externalCacheDir, path)
                        // Downloads only on a cache miss, with a 5 second connect timeout and 1 KB
                        // chunks; a non-200 answer creates no file, so opening it throws and the
                        // catch falls back.
                        if (!file.exists()) { // file not cache
                            val client = URL(url)
                            val connection = client.openConnection() as HttpURLConnection
                            connection.connectTimeout = 5000
                            connection.requestMethod = "GET"
                            connection.doInput = true
                            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                                val output = FileOutputStream(file)
                                val buffer = ByteArray(1024)
                                var length: Int
                                while (connection.inputStream.read(buffer).also {
                                        length = it
                                    } != -1) {
                                    output.write(buffer, 0, length)
                                }
                                connection.inputStream.close()
                                output.close()
                            }
                        }
                        WebResourceResponse(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix),
                            "UTF-8",
                            FileInputStream(file)
                        )
                    } catch (e: Exception) {
                        // Any failure falls back to the asset loader, which returns null for paths
                        // outside /assets/, so the WebView loads the request normally.
                        assetLoader.shouldInterceptRequest(requestUrl)
                    }
                } else {
                    val delegate = assetLoader.shouldInterceptRequest(requestUrl)
                    if (requestUrl.path?.endsWith("") == true) {
                        delegate?.mimeType = "text/javascript"
                    }
                    return delegate

                }
            }

            /**
             * Defers to the default handling, which cancels the load when the SSL check fails.
             */
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }
        }

    companion object {
        private const val TAG = "PPGamePlayingActivity"
        const val INVITE_GAME_ACCEPT_MESSAGE = "INVITE_GAME_ACCEPT_MESSAGE"

        /**
         * Clears the conversation screen's need-cancel-invite flag, then passes the invite and
         * both festival flags as extras.
         */
        @JvmStatic
        fun start(context: Context, acceptMessage: InviteGameAcceptMessage?, isInGameActivityDays: Boolean = false, isUseTicket: Boolean = false) {
            PPConversationActivity.setNeedCancelGameInvite(false)
            val intent = Intent(context, PPGamePlayingActivity::class.java)
            intent.putExtra(INVITE_GAME_ACCEPT_MESSAGE, acceptMessage as Parcelable?)
            intent.putExtra("IS_IN_GAMEACTIVITY_DAYS", isInGameActivityDays)
            intent.putExtra("IS_USE_TICKET", isUseTicket)
            context.startActivity(intent)
        }

        /**
         * Sends no extras, so a newly created activity would find no invite message in initViews.
         */
        @JvmStatic
        fun startOnExist(context: Context) {
            val intent = Intent(context, PPGamePlayingActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Each lifecycle override wraps the framework call with the monitoring agent's begin and end
    // hooks.
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@PPGamePlayingActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this@PPGamePlayingActivity.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(
            this@PPGamePlayingActivity.javaClass.name)
        super.onStop()
    }

    // Every touch is reported to the gesture monitor before normal dispatch.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    // The four views of one right-hand seat; equals and hashCode compare the views themselves, so
    // two instances are equal only when they hold the same view objects.
    data class GameUserViews(var headItemLayout: RelativeLayout, var pic: RoundImageView, var chatBtn: TextView, var chatNum: RoundTextView) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GameUserViews) return false

            if (headItemLayout != other.headItemLayout) return false
            if (pic != other.pic) return false
            if (chatBtn != other.chatBtn) return false
            if (chatNum != other.chatNum) return false

            return true
        }

        override fun hashCode(): Int {
            var result = headItemLayout.hashCode()
            result = 31 * result + pic.hashCode()
            result = 31 * result + chatBtn.hashCode()
            result = 31 * result + chatNum.hashCode()
            return result
        }

        override fun toString(): String {
            return "GameUserViews(headItemLayout=$headItemLayout" + "$pic, chatBtn=$chatBtn, chatNum=$chatNum)"
        }
    }
}
