/*
 * Shows a four-column grid of game tiles and starts whichever game is tapped in the current chat.
 * setConversation stores the conversation type, the target id and whether games may be started,
 * then rebuilds the list, so it has to run before taps do anything useful. The list comes from a
 * JSON property cached for the conversation type, with a fixed built-in list as the fallback. A
 * tap does one of three things: it sends a random dice or rock-paper-scissors result as a chat
 * message, it opens a web game window, or it posts an invite request for a board or card game.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.message.FunnyGameMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.GameUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import com.elvedor.android.PPConstant
import com.elvedor.android.adapter.FunnyGameAdapter
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.bean.GroupFunnyGameConfig
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.RongIM
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

import java.util.ArrayList

import kotlin.random.Random

/** 趣味游戏面板，展示猜拳、骰子、五子棋等游戏 */
class FunnyGamePanel : FrameLayout {

    /** 根视图 */
    private val mRootView: View
    /** 游戏列表 */
    private val mRecyclerView: RecyclerView
    /** 适配器 */
    val adapter: FunnyGameAdapter
    /** 当前会话类型 */
    private var conversationType: Conversation.ConversationType? = null
    /** 当前目标 ID（群ID 或 用户ID） */
    private var targetId: String? = null
    /** 是否可发起游戏 */
    private var gameAvailable = true
    /** The web game window a tile last opened (null before one is). */
    private var gameWindow: PopupWindow? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // 加载布局
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_funny_game, this, true)

        // 获取 RecyclerView
        mRecyclerView = mRootView.findViewById(R.id.recycler_game)
        // Four columns, so six built-in games fill one full row and half of a second.
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        // The panel's size does not depend on its content, so the list can be replaced without the
        // RecyclerView re-measuring.
        mRecyclerView.setHasFixedSize(true)

        // 初始化适配器
        adapter = FunnyGameAdapter(ArrayList())
        mRecyclerView.adapter = adapter

        // 设置游戏点击事件
        adapter.setOnItemClickListener { baseQuickAdapter, v, i ->
            try {
                // If the item cannot be cast or the index is out of range, the exception is caught
                // below and the tap does nothing.
                val bean = baseQuickAdapter.getItem(i) as FunnyGameBean
                launchGame(bean, v)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Whether the web game window a tile opened is showing (the grid itself shows and hides with its panel). */
    val isVisible: Boolean
        get() = gameWindow?.isShowing == true

    /** Closes the web game window a tile opened, if any; the grid stays as it is. */
    fun hide() {
        gameWindow?.dismiss()
    }

    /** 设置会话信息（群聊 or 单聊） */
    fun setConversation(type: Conversation.ConversationType, targetId: String, available: Boolean) {
        this.conversationType = type
        this.targetId = targetId
        this.gameAvailable = available
        // The list is rebuilt after the type is stored, because the config key chosen in
        // getFunnyGameNetConfig depends on conversationType.
        adapter.setList(buildGameList())
    }

    /** 打开指定游戏 */
    private fun launchGame(bean: FunnyGameBean, view: View) {
        // This is an exact, case-sensitive match on the type string, and any type not listed here
        // does nothing when tapped.
        if (bean.type == "dice") {
            // 骰子点数
            val point = Random.nextInt(6) + 1
            val contentObj = FunnyGameMessage.obtain(bean.type, point)
            sendGameMessage(contentObj)

        } else if (bean.type == "mora") {
            // 猜拳结果
            val point = Random.nextInt(3) + 1
            val contentObj = FunnyGameMessage.obtain(bean.type, point)
            sendGameMessage(contentObj)

        } else if (bean.type == "water") {
            // 浇水游戏
            val url = bean.url + "?platform=mmjy&access_token=${UserUtils.getAccessToken()}&familyId=$targetId"
            gameWindow = GameUtils.showGameWindow(context, view, url, true, KeyboardHeightProvider.getKeyboardHeight(context))

        } else if (bean.type == "box") {
            // 宝箱
            val url = PPConstant.RANDOM_BOX_URL + targetId
            gameWindow = GameUtils.showGameWindow(context, view, url, true, KeyboardHeightProvider.getKeyboardHeight(context))

        } else if (bean.type == "egg") {
            // 砸蛋
            val url = PPConstant.EGG_URL + "?familyId=" + targetId
            gameWindow = GameUtils.showGameWindow(context, view, url, true, KeyboardHeightProvider.getKeyboardHeight(context))

        } else if (bean.type == "FIVE_IN_A_ROW") {
            // 五子棋
            inviteGame("FIVE_IN_A_ROW")

        } else if (bean.type == "CHESS") {
            // 象棋
            inviteGame("CHESS")

        } else if (bean.type == "BILLIARDS") {
            // 台球
            inviteGame("BILLIARDS")

        } else if (bean.type == "TWO_LANDLORD_LITE") {
            // 斗地主
            inviteGame("TWO_LANDLORD_LITE")
        }
    }

    /** 发送游戏消息 */
    private fun sendGameMessage(contentObj: FunnyGameMessage) {
        // If setConversation was never called, or the id is empty, nothing is sent.
        val currentTargetId = targetId.orEmpty()
        if (currentTargetId.isEmpty()) {
            return
        }
        val msg = Message.obtain(currentTargetId, conversationType, contentObj)

        // All three callbacks are empty, so the user gets no feedback when a send succeeds or
        // fails.
        RongIM.getInstance().sendMessage(msg, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {
            }

            override fun onSuccess(message: Message) {
                // 消息发送成功
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                // 消息发送失败
            }
        })
    }

    /** 构建游戏列表 */
    private fun buildGameList(): List<FunnyGameBean> {
        // A usable server list replaces the built-in one entirely; the two are never merged.
        val list = getFunnyGameNetConfig()
        if (!list.isNullOrEmpty()) {
            return list
        }

        return mutableListOf<FunnyGameBean>().apply {
            add(FunnyGameBean("TWO_LANDLORD_LITE", FunnyGameBean.getGamePic("TWO_LANDLORD_LITE"), FunnyGameBean.formatGameDesc("TWO_LANDLORD_LITE"), null))
            add(FunnyGameBean("BILLIARDS", FunnyGameBean.getGamePic("BILLIARDS"), FunnyGameBean.formatGameDesc("BILLIARDS"), null))
            add(FunnyGameBean("FIVE_IN_A_ROW", FunnyGameBean.getGamePic("FIVE_IN_A_ROW"), FunnyGameBean.formatGameDesc("FIVE_IN_A_ROW"), null))
            add(FunnyGameBean("CHESS", FunnyGameBean.getGamePic("CHESS"), FunnyGameBean.formatGameDesc("CHESS"), null))
            add(FunnyGameBean("dice", FunnyGameBean.getGamePic("dice"), FunnyGameBean.formatGameDesc("dice"), null))
            add(FunnyGameBean("mora", FunnyGameBean.getGamePic("mora"), FunnyGameBean.formatGameDesc("mora"), null))
        }
    }

    /** 从服务器配置加载游戏列表 */
    private fun getFunnyGameNetConfig(): MutableList<FunnyGameBean>? {
        try {
            // Any type other than GROUP, including null, reads the private-chat key.
            val gameConfig = if (conversationType == Conversation.ConversationType.GROUP) {
                Cache.getProperties()?.get("pp_group_funny_game_list")
            } else {
                Cache.getProperties()?.get("pp_private_funny_game_list")
            }
            if (gameConfig.isNullOrEmpty()) {
                return null
            }
            // Malformed JSON throws, and the catch below returns null, so the built-in list is
            // used.
            val dataList = JSONUtils.fromJson<List<GroupFunnyGameConfig>?>(gameConfig, object : com.google.gson.reflect.TypeToken<MutableList<GroupFunnyGameConfig>>() {}.type)
            if (dataList.isNullOrEmpty()) {
                return null
            }
            // Sorts in ascending index order, with a missing index counted as 0. For example,
            // indices 3, null, 1 become null, 1, 3. The sort is stable, so equal indices keep
            // their config order.
            val sortedList = dataList.sortedWith(Comparator<GroupFunnyGameConfig> { a, b -> compareByIndex(a, b) })

            return mutableListOf<FunnyGameBean>().apply {
                for (gameItem in sortedList) {
                    if (isHiddenForVersion(gameItem)) {
                        continue
                    }
                    val type = gameItem.type.orEmpty()
                    val picUrl = gameItem.icon_url.orEmpty()
                    val desc = gameItem.name.orEmpty()
                    // An entry missing its type, icon or name is dropped rather than shown with a
                    // blank tile.
                    if (type.isEmpty() || picUrl.isEmpty() || desc.isEmpty()) {
                        continue
                    }
                    // The url may still be null here; only the web-window branches of launchGame
                    // read it.
                    add(FunnyGameBean(type, picUrl, desc, gameItem.url))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /** 按 index 排序比较 */
    private fun compareByIndex(a: GroupFunnyGameConfig, b: GroupFunnyGameConfig): Int {
        val aIndex = a.index ?: 0
        val bIndex = b.index ?: 0
        return aIndex - bIndex
    }

    /** 判断当前版本是否隐藏了该游戏 */
    private fun isHiddenForVersion(item: GroupFunnyGameConfig): Boolean {
        try {
            // With no close_version map, or no entry under the "9.2.5" key, the game is shown.
            val closeVersion = item.close_version ?: return false
            val list = closeVersion["9.2.5"] ?: return false
            // An empty list hides the game for every channel; otherwise it is hidden only for the
            // channels it lists. For example, a list holding only the current channel hides the
            // game.
            if (list.isEmpty()) {
                return true
            }
            return list.contains(EnvironmentUtils.Config.getChannel())
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /** 发起游戏邀请 */
    private fun inviteGame(type: String) {
        // Only invites check gameAvailable; dice, mora and the web games start regardless of it.
        if (!gameAvailable) {
            PromptUtils.showToast("当前状态不支持发起游戏")
            return
        }
        // A null target id exits silently, without the toast shown above.
        val targetIdValue = targetId ?: return
        val call: PostJsonHelper = PostJsonHelper()
            .put("type", type)
        // Groups send family_id and private chats send invitee_id, both filled with the same
        // targetId.
        if (conversationType == Conversation.ConversationType.GROUP) {
            call.put("family_id", targetIdValue)
        } else {
            call.put("invitee_id", targetIdValue)
        }
        RetrofitRepo.getPpApiService().inviteGame(call.create())
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                // Failures show the server's message only when one is present; success has no
                // local effect in this panel.
                override fun onRequestFailure(result: BaseResult?) {
                    val msg = result?.serverMsg.orEmpty()
                    if (msg.isNotEmpty()) {
                        PromptUtils.showToast(msg)
                    }
                }

                override fun onRequestSuccess(bean: BaseResult?) {
                }
            })
    }
}
