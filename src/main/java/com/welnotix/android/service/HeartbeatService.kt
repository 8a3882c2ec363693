/*
 * Runs a repeating two-second tick on a background thread that samples device network speed and,
 * while a user is logged in, pings the server as a heartbeat. Failed heartbeats and results posted
 * on two event-bus channels become main-thread messages whose `what` is the server result code.
 * Those messages trigger logout, toasts or dialogs. `startHeartbeat` begins the loop and
 * `stopHeartbeat` ends it. A single shared instance is reached through `instance`.
 */
package com.welnotix.android.service

import android.content.Intent
import android.net.TrafficStats
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import androidx.fragment.app.FragmentActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.Application
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.ErrorObject
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.dialog.PPBanTipsDialog
import com.elvedor.android.dialog.PPCreditScoreLowControlLimitDialog
import com.elvedor.android.dialog.PPRiskControlLimitDialog
import com.elvedor.android.dialog.PPRongUpgradeTipsDialog
import com.elvedor.android.repo.RetrofitRepo
import kotlin.jvm.JvmStatic

class HeartbeatService private constructor() {

    /**
     * Runs on the main looper because it logs out, starts activities and shows dialogs; each
     * branch is chosen by the result code carried in `msg.what`.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ResultCode.ERROR_CODE_BAN_DEVICE.code, ResultCode.ERROR_CODE_BAN_IP.code,
                ResultCode.ERROR_CODE_BAN_ID.code -> {
                    // Drops any queued duplicates of the same code, so a burst of identical
                    // failures is handled only once.
                    removeMessages(msg.what)
                    // Logout runs before the result is checked, so it happens even when no
                    // `BaseResult` is attached.
                    logout("HeartbeatService-msg.what->" + msg.what)
                    val result = msg.obj as? BaseResult ?: return
                    // An ID ban gets a dialog built from the error object. Device and IP bans only
                    // show the server message as a toast, and only when that message is non-empty.
                    if (msg.what == ResultCode.ERROR_CODE_BAN_ID.code) {
                        showBanDialog(result.errorObject ?: return)
                    } else {
                        if (!result.serverMsg.isNullOrEmpty()) {
                            PromptUtils.showToast(result.serverMsg)
                        }
                    }
                }

                // Duplicates are not removed here; the fragment-tag check in
                // `showRongUpgradeDialog` keeps a second dialog from appearing.
                ResultCode.ERROR_CODE_UPGRADE_RONG.code -> {
                    showRongUpgradeDialog()
                }

                ResultCode.ERROR_CODE_RISK_CONTROL_LIMIT.code -> {
                    removeMessages(msg.what)
                    val result = msg.obj as? BaseResult ?: return
                    showRiskControlDialog(result.errorObject ?: return)
                }

                ResultCode.ERROR_CODE_CREDIT_SCORE_LOW_LIMIT.code -> {
                    removeMessages(msg.what)
                    val result = msg.obj as? BaseResult ?: return
                    showCreditScoreDialog(result.errorObject ?: return)
                }
            }
        }
    }

    /**
     * The thread is started inside `apply` before its looper is read, because a `HandlerThread`
     * only has a looper once it is running.
     */
    private val workerHandler = object : Handler(
        HandlerThread(
            "heartbeat",
            Process.THREAD_PRIORITY_BACKGROUND
        ).apply { start() }.looper
    ) {
        // Time of the last heartbeat request in milliseconds; it starts at 0, so the first tick
        // always sends one.
        private var online = 0L
        private var lastRx = 0L
        private var lastTx = 0L
        private var lastTrafficStamp = 0L

        override fun handleMessage(msg: Message) {
            updateTraffic()
            // Each tick schedules the next one, which keeps the loop going until `stopHeartbeat`
            // clears the queue. With ticks at 0, 2000, 4000 and 6000 ms, the 4500 ms gate below
            // lets a request through at 0 and 6000, so the server is pinged about every 6 s.
            sendEmptyMessageDelayed(100, 2000L)
            val now = System.currentTimeMillis()
            if (now - online < 4500L) {
                return
            }
            online = now
            // The tick still runs while logged out so traffic keeps updating; only the server
            // request is skipped.
            if (UserUtils.isLoggedIn()) {
                requestOnline()
            }
        }

        // Failed heartbeats are forwarded to the main thread, keyed by their result code.
        private fun requestOnline() {
            val secret = APIConfig.getSecretByEnv(true)
            RetrofitRepo.getApiHostService().onLine(secret).setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        // A null result carries no code, so there is nothing to route.
                        if (result == null) return
                        val msg = Message.obtain()
                        msg.what = result.code
                        msg.obj = result
                        mainHandler.sendMessage(msg)
                    }
                })
        }

        // Reports receive and transmit speed in KB/s since the previous tick.
        private fun updateTraffic() {
            // Totals are converted to KB before the difference is taken. For example, 200 KB more
            // over 2000 ms gives 200 * 1000 / 2000 = 100.0.
            val totalRx = TrafficStats.getTotalRxBytes() / 1024L
            val totalTx = TrafficStats.getTotalTxBytes() / 1024L
            val now = System.currentTimeMillis()
            val rxSpeed = (totalRx - lastRx) * 1000f / (now - lastTrafficStamp)
            val txSpeed = (totalTx - lastTx) * 1000f / (now - lastTrafficStamp)
            lastTrafficStamp = now
            lastRx = totalRx
            lastTx = totalTx
            NetConnectStatusManager.setSpeedKb(
                String.format("%.1f", rxSpeed),
                String.format("%.1f", txSpeed)
            )
        }
    }

    /**
     * Message 100 is the same `what` that each tick reschedules, so this first message starts the
     * repeating chain.
     */
    fun startHeartbeat() {
        workerHandler.sendEmptyMessage(100)
    }

    fun stopHeartbeat() {
        // Removing every pending message, including the delayed next tick, is what ends the loop;
        // a later `startHeartbeat` begins a new one.
        workerHandler.removeCallbacksAndMessages(null)
    }

    private fun showRongUpgradeDialog() {
        // After a 500 ms delay the dialog goes on whichever activity is on top then. Tops that are
        // not a `FragmentActivity`, or that already hold a fragment with this tag, are skipped, so
        // at most one copy is shown.
        mainHandler.postDelayed({
            val topActivity = ActivityManager.getInstance().topActivity ?: return@postDelayed
            if (topActivity is FragmentActivity &&
                topActivity.supportFragmentManager.findFragmentByTag("rongUpgradeDialog") == null
            ) {
                PPRongUpgradeTipsDialog.newInstance()
                    .showNow(topActivity.supportFragmentManager, "rongUpgradeDialog")
            }
        }, 500)
    }

    private fun showRiskControlDialog(error: ErrorObject) {
        // Uses the same delay, top-activity and single-tag rule as `showRongUpgradeDialog`, with
        // the error object passed into the dialog.
        mainHandler.postDelayed({
            val topActivity = ActivityManager.getInstance().topActivity ?: return@postDelayed
            if (topActivity is FragmentActivity &&
                topActivity.supportFragmentManager.findFragmentByTag("riskControlDialog") == null
            ) {
                PPRiskControlLimitDialog.newInstance(error)
                    .show(topActivity.supportFragmentManager, "riskControlDialog")
            }
        }, 500)
    }

    private fun showCreditScoreDialog(error: ErrorObject) {
        // Uses the same delay, top-activity and single-tag rule as the other dialog helpers, under
        // its own tag.
        mainHandler.postDelayed({
            val topActivity = ActivityManager.getInstance().topActivity ?: return@postDelayed
            if (topActivity is FragmentActivity &&
                topActivity.supportFragmentManager.findFragmentByTag("creditScoreRiskControlDialog") == null
            ) {
                PPCreditScoreLowControlLimitDialog.newInstance(error)
                    .show(topActivity.supportFragmentManager, "creditScoreRiskControlDialog")
            }
        }, 500)
    }

    private fun showBanDialog(error: ErrorObject) {
        // Same pattern as the other helpers; by the time this runs, `logout` has already queued
        // the login screen, so the dialog lands on whatever activity is on top after the delay.
        mainHandler.postDelayed({
            val topActivity = ActivityManager.getInstance().topActivity ?: return@postDelayed
            if (topActivity is FragmentActivity &&
                topActivity.supportFragmentManager.findFragmentByTag("banDialog") == null
            ) {
                PPBanTipsDialog.newInstance(error).show(topActivity.supportFragmentManager, "banDialog")
            }
        }, 500)
    }

    private fun logout(source: String) {
        // Clears the cache first so no stale user data survives the logout.
        Cache.evictAll()
        try {
            val intent = Intent(Application.getInstance(), EntryLoginActivity::class.java)
            // `FLAG_ACTIVITY_NEW_TASK` is required because the activity is started from the
            // application context. `FLAG_ACTIVITY_CLEAR_TASK` removes the existing back stack
            // under the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            Application.getInstance().startActivity(intent)
        } catch (e: Exception) {
            // Ignored: logout proceeds even if the login screen cannot be opened.
        }
        UserUtils.logout(source)
        // Tells the user-system module about the logout, then broadcasts a properties request to
        // every listener.
        CommandCenter.getInstance().sendToModule(
            Command(CommandID.LOGOUT),
            ModuleID.USER_SYSTEM
        )
        CommandCenter.getInstance().send(Command(CommandID.REQUEST_PROPERTIES_ANDROID))
    }

    companion object {
        /**
         * The synchronized lazy and the private constructor make every caller share one instance,
         * and with it one worker thread.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HeartbeatService()
        }

        @JvmStatic
        val instance: HeartbeatService
            get() = instanceLazy.value
    }

    /**
     * This block comes after the handler properties, so `mainHandler` already exists when these
     * subscriptions forward results.
     */
    init {
        // Results from this channel go through the same code-based routing as failed heartbeats.
        LiveEventBus.get("BAN_DIALOG_S", BaseResult::class.java).observeForever { result ->
            val msg = Message.obtain()
            msg.what = result.code
            msg.obj = result
            mainHandler.sendMessage(msg)
        }
        // The credit-score channel is forwarded in the same way, so its handling also depends only
        // on `result.code`.
        LiveEventBus.get("BAN_DIALOG_CREDIT_SCORE_S", BaseResult::class.java).observeForever { result ->
            val msg = Message.obtain()
            msg.what = result.code
            msg.obj = result
            mainHandler.sendMessage(msg)
        }
    }
}
