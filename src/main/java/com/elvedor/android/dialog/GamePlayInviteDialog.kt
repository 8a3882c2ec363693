/*
 * Shows a dialog where the user picks a game and sends a game invite to targetId. The constructor
 * sets the title from from. setMode chooses which controls show() reveals and wires up. Every path
 * ends in sendInvite, which posts the selected game type and, when picking is set, adds the
 * pick-in fields. A successful request dismisses the dialog and, outside picking, opens a private
 * RongIM conversation.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.GameInviteListView
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import org.json.JSONObject

/**
 * 邀约玩游戏弹框
 * @param context 上下文
 * @param from 来自哪里
 * @param targetId 发送到哪里
 */
class GamePlayInviteDialog(context: Context, private val from: Int, private val targetId: String) : BaseDialog(context, R.layout.dialog_game_play_invite, DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), LinearLayout.LayoutParams.WRAP_CONTENT) {

    /**
     * These are the values accepted by setMode; any other value makes show() change no views and
     * attach no listeners.
     */
    companion object {
        /**
         * 自由玩的模式
         */
        const val MODE_FREE_PLAY = 0x100

        /**
         * 视频中邀约玩游戏模式
         */
        const val MODE_PICK_GAME = 0x101
    }

    init {
        // Only a from value equal to typeOne gets the invite-Ta title; every other value, typeTwo
        // included, gets the plain one.
        findViewById<TextView>(R.id.textTitle).text = if (from == typeOne) "你想邀Ta玩什么" else "你想玩什么"
        findViewById<ImageView>(R.id.closeBtn)?.setOnClickListener {
            dismiss()
        }

    }

    /**
     * 设置该游戏邀约弹框模式
     * @param mode [MODE_FREE_PLAY] [MODE_PICK_GAME]
     */
    fun setMode(mode: Int) {
        // Only show() reads this, so it must be called before show() to take effect; a change made
        // after the dialog is shown applies on the next show().
        this.mode = mode
    }

    private var mode = MODE_FREE_PLAY

    /**
     * Each click path sets this just before sendInvite, and the request callbacks read it again,
     * so it decides both whether the pick-in fields are sent and whether a conversation is opened
     * on success.
     */
    private var picking: Boolean = false

    override fun show() {
        // The views are configured after super.show(), and the listeners are attached again on
        // every show, replacing the earlier ones.
        super.show()
        when (mode) {
            MODE_FREE_PLAY -> {
                findViewById<LinearLayout>(R.id.llVideoPlay)?.visibility = View.GONE
                findViewById<TextView>(R.id.textFreePlay)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.closeBtn)?.visibility = View.GONE
                findViewById<TextView>(R.id.textFreePlay).setOnClickListener {
                    picking = false
                    // Free play sends without the pick-in fields and, on success, opens a private
                    // chat with targetId.
                    sendInvite(findViewById<GameInviteListView>(R.id.gameList).selectGameType)
                }
                findViewById<LinearLayout>(R.id.llVideoPlay)?.setOnClickListener {
                    // The send runs 1000 ms after the tap, and picking is set only when that delay
                    // ends.
                    it.postDelayed({
                        picking = true
                        sendInvite(findViewById<GameInviteListView>(R.id.gameList).selectGameType)
                    }, 1000)
                }
            }
            MODE_PICK_GAME -> {
                findViewById<ImageView>(R.id.closeBtn)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llVideoPlay)?.visibility = View.GONE
                findViewById<TextView>(R.id.textFreePlay)?.visibility = View.GONE

                // In pick mode there is no send button: selecting an item in the list sends the
                // invite at once, and the request uses the list's current selectGameType.
                findViewById<GameInviteListView>(R.id.gameList)?.setOnSelectItemListener(object : GameInviteListView.OnSelectItemListener {
                    override fun onItemSelected(type: String) {
                        picking = true
                        sendInvite(findViewById<GameInviteListView>(R.id.gameList).selectGameType)
                    }
                })
            }
        }
    }

    private fun sendInvite(type: String) {
        val data = PostJsonHelper()
        // Both fields are always sent; the pick-in fields below are added only on the picking
        // paths.
        data.put("type", type).put("invitee_id", targetId)
        if (picking) {
            val extraObject = JSONObject()
            // If a put throws, the stack trace is printed and extra is still sent with whatever
            // keys were already added.
            try {
                extraObject.put("pick_id", LiveCommonData.pickId)
                extraObject.put("voice_type_tag", "GAME_IN_VIDEO")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            data.put("special_mode", "PICK_IN")
            data.put("extra", extraObject.toString())
        }
        // The call is asynchronous, and the dialog stays open until the success callback dismisses
        // it.
        RetrofitRepo.getPpApiService().sendGameInvite(data.create()).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                dismiss()
                // picking is read when the response arrives, so it reflects the last click path
                // that ran.
                if (!picking) {
                    RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, targetId, "")
                }
            }

            override fun onRequestFailure(result: BaseResult?) {
                // On failure the dialog stays open; a toast appears only when the server returned
                // a non-empty message, and otherwise nothing is shown.
                val message = result?.serverMsg
                if (!message.isNullOrEmpty()) {
                    PromptUtils.showToast(message)
                }
            }

        })
    }
}
