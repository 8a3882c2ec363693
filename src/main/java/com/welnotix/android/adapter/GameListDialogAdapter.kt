/*
 * Fills each row of the game list dialog with a game's icon and, when cached stage info lists
 * props for that game, a prop count, and gives each row an OnItemClick handler. The handler
 * records a tracking event, enforces real-name authentication, then picks a launch path from
 * gameId, fullScreen, pkgName and h5Url. The paths are an in-app web page, a game window announced
 * through DataChangeNotification, an installed or downloadable app, or a URL fetched from the
 * server. Games 3, 9, 19, 20 and 21 first show a prompt whose confirm button calls
 * dispatchGameAction. Every activity launch except openScheme also sets the static
 * GameListDialog.isGameing flag.
 */
package com.welnotix.android.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.settings.HelpWebActivity
import com.welnotix.android.cloudapi.GameAPI
import com.welnotix.android.cloudapi.data.GameDetailInfo
import com.welnotix.android.cloudapi.result.GameStageInfoResult
import com.welnotix.android.cloudapi.result.GameUrlResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.dialog.GameListDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.util.Locale
import org.json.JSONObject

/**
 * setGameList only swaps the list reference and does not itself refresh the rows, so the caller
 * must trigger the refresh that redraws the list.
 */
class GameListDialogAdapter(dialog: GameListDialog, context: Context) : SimpleBaseAdapter() {

    private var gameList: List<GameDetailInfo>? = null

    /**
     * Prefers the dialog's own context and falls back to the constructor argument when that is
     * null; this context inflates rows and is handed to every click handler.
     */
    private val context = dialog.context ?: context

    /**
     * Assigned in the init block at the end of the class and passed to each OnItemClick, so a
     * windowed web game can dismiss the list.
     */
    private val dialog: GameListDialog

    fun setGameList(gameList: List<GameDetailInfo>?) {
        this.gameList = gameList
    }

    override fun getCount(): Int {
        // A null list counts as empty, so getView is not asked for rows before setGameList
        // supplies one.
        return gameList?.size ?: 0
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {

        var convertView = view

        // Rows are inflated once and then recycled with the ViewHolder kept in the tag, so every
        // view the holder binds must be reset on each call, as bindPropNum does.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_game_page_item, null)
            convertView!!.tag = ViewHolder(convertView)
        }

        val holder = convertView.tag as ViewHolder
        val cur = gameList!![position]
        // The prop count is matched against the game's extName, not its name or gameId.
        bindPropNum(holder.propNumView, cur.extName)
        ImageUtils.loadWithPlaceholder(holder.icon, cur.getPicUrl_V2(), R.drawable.default_img)
        // A new listener is set on every bind, so a recycled row never keeps the previous game's
        // click target.
        convertView.setOnClickListener(OnItemClick(cur, context, dialog))
        return convertView
    }

    /**
     * Holds the icon and prop-count views of one inflated layout_game_page_item, looked up once
     * per row.
     */
    inner class ViewHolder(itemView: View) {
        var icon: ImageView

        var propNumView: TextView

        init {
            icon = itemView.findViewById<View>(R.id.id_image) as ImageView
            propNumView = itemView.findViewById<View>(R.id.stage_prop_num) as TextView
        }
    }

    private fun bindPropNum(view: TextView, gameName: String?) {
        // Hidden first because a recycled row may still show another game's count; it becomes
        // visible only on a match.
        view.visibility = View.GONE
        if (gameName == null) return
        // A missing cache or stage list leaves the label hidden.
        val r = Cache.getGameStageInfo() ?: return
        val stageInfoResultDataList = r.getmGameStageList() ?: return
        // The first entry whose game_name equals gameName and whose prop_num is positive wins, so
        // prop_num 3 shows 道具x 3. Locale.ENGLISH keeps the digits ASCII whatever the device
        // locale.
        for (i in stageInfoResultDataList.indices) {
            if (gameName == stageInfoResultDataList[i].game_name && stageInfoResultDataList[i].prop_num > 0) {
                view.visibility = View.VISIBLE
                val showText = String.format(Locale.ENGLISH, "道具x %d", stageInfoResultDataList[i].prop_num)
                view.text = showText
                return
            }
        }
    }

    companion object {
        private val LOG_TAG: String = GameListDialogAdapter::class.java.simpleName
    }

    /**
     * Click handler for one game row. mContext starts every activity and dialog. dialog may be
     * null, and then the windowed web path just skips dismissing.
     */
    @NBSInstrumented
    class OnItemClick(data: GameDetailInfo?, private val mContext: Context, private val dialog: GameListDialog?) : View.OnClickListener {

        private val gameInfo: GameDetailInfo? = data

        override fun onClick(v: View) {
            // Tracking runs before the auth check, so blocked clicks are still recorded. The !!
            // makes gameInfo non-null for the rest of the method, and a null game throws here.
            SensorsAutoTrackUtils.getInstance().trackViewElement(v, "Atc004g" + gameInfo!!.gameId)
            // Games flagged for real-name auth stop here for unverified users, and the auth dialog
            // is shown instead of a launch.
            if (gameInfo.isRealNameAuth && !UserUtils.isRealAuthed()) {
                ShowUtils.showRealNameAuthDialog(mContext)
                return
            }
            // Ids 19, 20 and 21 skip the fullScreen and package checks and go straight to the
            // prompt. The real launch happens in dispatchGameAction after the user confirms, and
            // no click event is sent for them.
            if (19 == gameInfo.gameId || 20 == gameInfo.gameId || 21 == gameInfo.gameId) {
                showAntiPiracyDialog(gameInfo.gameId, gameInfo)
            } else if (gameInfo.fullScreen == 1) { //全屏展示
                val intent = Intent(mContext, HelpWebActivity::class.java)
                var url = gameInfo.h5Url
                val startIndex = url!!.indexOf("?")
                if (startIndex > 0) {
                    url = url.substring(0, url.indexOf("?"))
                }
                url = url + String.format("?access_token=%s&room_id=%d",
                        UserUtils.getAccessToken(), gameInfo.gameId)
                intent.putExtra("intent_url", url)
                intent.putExtra("intent_actionbar_show", false)
                intent.putExtra("intent_title", gameInfo.name)
                // Set before the activity starts. This full-screen path returns without calling
                // trackGameClick.
                GameListDialog.isGameing = true
                mContext.startActivity(intent)
            } else {
                val gameId = gameInfo.gameId
                // An empty pkgName means the game is not an app, so only the web route is tried
                // here.
                if (TextUtils.isEmpty(gameInfo.pkgName)) { //不是app游戏类型
                    val url = gameInfo.h5Url
                    if (!TextUtils.isEmpty(url)) { //H5网页游戏
                        // A URL that does not start with http, or has ten characters or fewer,
                        // opens nothing and only reaches the click tracking below.
                        if (url!!.startsWith("http") && url.length > 10) {
                            // Autonomy games open in a full activity and return early, so
                            // trackGameClick is skipped for them.
                            if (gameInfo.isAutonomy) {
                                val intent = Intent(mContext, HelpWebActivity::class.java)
                                intent.putExtra("intent_url", url)
                                intent.putExtra("intent_title", gameInfo.name)
                                intent.putExtra("intent_actionbar_show", false)
                                mContext.startActivity(intent)
                                GameListDialog.isGameing = true
                                return
                            } else {
                                // Other web games are handed to whoever listens for the
                                // open-window issue keys, and fullScreen 3 selects the
                                // transparent-window key.
                                val info = GameUtils.GameItemInfo(gameId, gameInfo.name, url, gameInfo.getPicUrl_V2(), "0")
                                if (gameInfo.fullScreen == 3) { //透明窗口模式
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, info)
                                } else {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GAME_WINDOW, info)
                                }
                                // Skipped when no dialog was passed to this handler.
                                dialog?.setCloseCleanMode(false)
                                dialog?.dismiss()
                            }
                        }
                    }
                } else if (gameId == 9) {
                    // Ids 9 and 3 are reached only when pkgName is set, and both go through the
                    // prompt before dispatchGameAction starts the app.
                    showAntiPiracyDialog(gameId, gameInfo)
                } else if (gameId == 3) {
                    showAntiPiracyDialog(gameId, gameInfo)
                }
                // Runs for every outcome of this else block except the autonomy web path, which
                // returned earlier.
                trackGameClick(gameId)
            }
        }

        private fun showAntiPiracyDialog(gameId: Int, info: GameDetailInfo) {
            // Inside the lambda, this is the enclosing OnItemClick, which is passed so the
            // companion's dispatchGameAction can call the private launch methods. Nothing launches
            // unless the positive button is pressed.
            val dialog = StandardPromptDialog(mContext, StandardPromptDialog.OnPositiveButtonClickListener { dispatchGameAction(gameId,this,info) })
            dialog.setBuyingPrompt("抵制不良游戏,拒绝盗版游戏。\n注意自我保护,谨防受骗上当。\n适度游戏益脑,沉迷游戏伤身。\n合理安排时间,享受健康生活。\n本游戏由第三方提供，我司仅负责运营。")
            dialog.setSureButtonText("知道了")
            dialog.show()
        }

        /**
         * 从服务端获取游戏url后在网页中打开
         */
        private fun launchWebGameViaApi(gameInfo: GameDetailInfo) {
            // The loading dialog stays up until one of the two callbacks dismisses it.
            PromptUtils.showLoadingDialogResource(mContext, R.string.requesting_handle_apply_text)
            // Both callbacks cast the BaseResult to GameUrlResult. Success still falls back to the
            // network-error toast when data or gameurl is empty.
            GameAPI.requestApiGameUrl().enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as GameUrlResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as GameUrlResult?)
                }

                fun handleSuccess(result: GameUrlResult?) {
                    PromptUtils.dismissLoadingDialog()
                    if (result?.data != null && !TextUtils.isEmpty(result?.data?.gameurl)) {
                        val intent = Intent(mContext, HelpWebActivity::class.java)
                        intent.putExtra("intent_url", result?.data?.gameurl)
                        intent.putExtra("intent_title", gameInfo.name)
                        intent.putExtra("intent_actionbar_show", false)
                        mContext.startActivity(intent)
                        GameListDialog.isGameing = true
                    } else {
                        PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
                    }
                }

                fun handleFailure(result: GameUrlResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
                }
            })
        }

        /**
         * 从服务端获取游戏url后在网页中打开
         */
        private fun launchWebGame(gameInfo: GameDetailInfo) {
            // Same loading and callback flow as launchWebGameViaApi, but the URL comes from
            // requestWebGameUrl.
            PromptUtils.showLoadingDialogResource(mContext, R.string.requesting_handle_apply_text)
            GameAPI.requestWebGameUrl().enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as GameUrlResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as GameUrlResult?)
                }

                fun handleSuccess(result: GameUrlResult?) {
                    PromptUtils.dismissLoadingDialog()
                    if (result != null && result.data != null && !TextUtils.isEmpty(result.data?.gameurl)) {
                        val intent = Intent(mContext, HelpWebActivity::class.java)
                        intent.putExtra("intent_url", result.data?.gameurl)
                        intent.putExtra("intent_title", gameInfo.name)
                        intent.putExtra("intent_actionbar_show", false)
                        mContext.startActivity(intent)
                        GameListDialog.isGameing = true
                    } else {
                        PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
                    }
                }

                fun handleFailure(result: GameUrlResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
                }
            })
        }

        /**
         * 通过scheme打开游戏
         */
        fun openScheme(scheme: String, arg: String?) {
            // Builds scheme?arg=value, and a null arg is formatted as the text null.
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            var uriStr = String.format(Locale.getDefault(), "$scheme?arg=%s", arg)
            intent.data = Uri.parse(uriStr)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        }

        /**
         * 启动游戏App，未安装时下载
         */
        private fun launchGameApp(info: GameDetailInfo) {
            // The pay channel is recorded before the install check, so it is set even when the app
            // is only downloaded.
            SensorsConfig.currentPayChannel = SensorsConfig.PayChannelType.LIVE_POKER_GAME.value
            // An app that is not installed is downloaded instead of launched, and nothing else
            // happens on that path.
            if (!GameUtils.isPackageInstalled(mContext, info.pkgName)) {
                GameUtils.downloadGameApk(info)
            } else {
                // The video-stream stop is announced before the game app is brought up.
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_STOP_VIDEO_STREAM)
                // The package's launcher intent is reused, with the user id, access token and
                // nickname added as extras.
                val resolveInfo = mContext.packageManager.getLaunchIntentForPackage(info.pkgName)
                resolveInfo?.action = Intent.ACTION_MAIN
                resolveInfo?.addCategory(Intent.CATEGORY_LAUNCHER)
                resolveInfo?.putExtra("uid", UserUtils.getUserId())
                resolveInfo?.putExtra("token", UserUtils.getAccessToken())
                LogUtils.d(LOG_TAG, UserUtils.getUserId().toString())
                resolveInfo?.putExtra("nickname", UserUtils.getUserInfoResult().data_2.nickName)
                GameListDialog.isGameing = true
                mContext.startActivity(resolveInfo)
            }
        }

        private fun launchGameWithLiveCheck(gameInfo: GameDetailInfo) {
            // Refuses to start while broadcasting or mic-linking, and the URL is requested only
            // after both checks pass.
            if (LiveCommonData.isBroadcasting()) {
                PromptUtils.showToast("当前正在开播")
                return
            }
            if (LiveCommonData.isMicLinking()) {
                PromptUtils.showToast("当前正在连麦，不能进行此操作")
                return
            }
            // The stream-stop notice is sent before the request, so it goes out whether or not a
            // URL comes back.
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM)
            PromptUtils.showLoadingDialogResource(mContext, R.string.requesting_handle_apply_text)
            GameAPI.requestLiveGameUrl().enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as GameUrlResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as GameUrlResult?)
                }

                fun handleSuccess(result: GameUrlResult?) {
                    PromptUtils.dismissLoadingDialog()
                    if (result != null && result.data != null && !TextUtils.isEmpty(result.data?.gameurl)) {
                        val intent = Intent(mContext, HelpWebActivity::class.java)
                        intent.putExtra("intent_url", result.data?.gameurl)
                        intent.putExtra("intent_title", gameInfo.name)
                        intent.putExtra("intent_actionbar_show", false)
                        mContext.startActivity(intent)
                        GameListDialog.isGameing = true
                    } else {
                        PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
                    }
                }

                fun handleFailure(result: GameUrlResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToastResource(com.faceunity.R.string.internet_error)
                }
            })
        }

        private fun launchInstalledGame(info: GameDetailInfo) {
            // Same broadcast and mic-link guards as launchGameWithLiveCheck, applied before the
            // install check.
            if (LiveCommonData.isBroadcasting()) {
                PromptUtils.showToast("当前正在开播")
                return
            }
            if (LiveCommonData.isMicLinking()) {
                PromptUtils.showToast("当前正在连麦，不能进行此操作")
                return
            }
            // Uninstalled packages are downloaded, and installed ones are started through the
            // explicit activity named in info.activity.
            if (!GameUtils.isPackageInstalled(mContext, info.pkgName)) {
                GameUtils.downloadGameApk(info)
            } else {
                // Any exception from building or starting the intent, such as a missing activity,
                // is caught and shown as a launch-failure toast. The flag and the stream-stop
                // notice are reached only after startActivity returns.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setClassName(info.pkgName, info.activity)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("uid", UserUtils.getUserId())
                    intent.putExtra("token", UserUtils.getAccessToken())
                    LogUtils.d(LOG_TAG, UserUtils.getUserId().toString())
                    intent.putExtra("nickname", UserUtils.getUserInfoResult().data_2.nickName)
                    mContext.startActivity(intent)
                    GameListDialog.isGameing = true
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM)
                } catch (e: Exception) {
                    e.printStackTrace()
                    PromptUtils.showToast("游戏启动失败")
                }

            }
        }

        private fun trackGameClick(gameId: Int) {
            try {
                val jsonObject = JSONObject()
                // user_memeid is added only for a positive user id.
                if (UserUtils.getUserId() > 0) {
                    jsonObject.put("user_memeid", UserUtils.getUserId().toString())
                }
                // Ids 3, 4, 6, 7, 8 and 9 map to their own types, and every other id is reported
                // as GOLD_FURNACE.
                when (gameId) {
                    8 -> jsonObject.put("type", SensorsConfig.GameType.HUNDREDBEEF.value)
                    7 -> jsonObject.put("type", SensorsConfig.GameType.FOOTBALL.value)
                    6 -> jsonObject.put("type", SensorsConfig.GameType.SLOT.value)
                    4 -> jsonObject.put("type", SensorsConfig.GameType.FLOP.value)
                    3 -> jsonObject.put("type", SensorsConfig.GameType.POKER.value)
                    9 -> jsonObject.put("type", SensorsConfig.GameType.FISH.value)
                    else -> jsonObject.put("type", SensorsConfig.GameType.GOLD_FURNACE.value)
                }
                jsonObject.put("client_type", "Android")
                SensorsUtils.trackEvent("click_game", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        companion object {

            /**
             * Reached only from the prompt's positive button. Id 19 broadcasts the stream stop
             * with a true payload before requesting its URL, and any id without a case does
             * nothing.
             */
            private fun dispatchGameAction(gameId: Int, click: OnItemClick, data: GameDetailInfo) {
                when (gameId) {
                    3 -> click.launchGameApp(data)
                    9 -> click.launchInstalledGame(data)
                    19 -> {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_STOP_VIDEO_STREAM, true)
                        click.launchWebGame(data)
                    }
                    20 -> click.launchWebGameViaApi(data)
                    // 需要先检查开播和连麦状态
                    21 -> click.launchGameWithLiveCheck(data)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Runs after the property initializers above, so dialog is set once construction finishes.
     */
    init {
        this.dialog = dialog
    }
}
