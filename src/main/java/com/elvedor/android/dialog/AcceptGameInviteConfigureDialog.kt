/*
 * Shows a non-cancellable prompt for an incoming game invite and highlights the invited game type
 * in a game list. Choosing play or reject first notifies the optional listener, then sends the
 * matching accept or reject request for inviteId, then dismisses. Results reach the user only as
 * toasts. The close icon counts as a rejection and the back key does nothing, so every exit goes
 * through one of the two choices.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.GameInviteListView

//
//  接受游戏邀请弹窗
//
@NBSInstrumented
class AcceptGameInviteConfigureDialog(context: Context, gameType: String?, inviteId: String) : BaseDialog(
    context, R.layout.dialog_accept_game_invite_configure, DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), ViewGroup.LayoutParams.WRAP_CONTENT
) {

    // 外部回调操作
    interface OnAcceptGameConfigureListener {
        /**
         * Called before the accept request is sent, so it says nothing about whether the server
         * accepted.
         */
        fun onAccept();
        fun onReject();
    }

    /**
     * Null until setListener is called; without it, both buttons still send their requests and
     * dismiss.
     */
    private var listener: OnAcceptGameConfigureListener? = null;

    init {
        // 不可取消的弹窗
        setCanceledOnTouchOutside(false);

        // 更新界面
        var tev = findViewById<TextView>(R.id.textTitle);
        tev?.text = "对方邀你一起玩";

        // 游戏列表
        var list = findViewById<GameInviteListView>(R.id.gameList)
        list.showGame(gameType);

        // 去玩
        tev = findViewById<TextView>(R.id.doPlayBtn);
        tev?.setOnClickListener {
            // 回调
            listener?.onAccept();

            // 调用接口
            gameInviteAccept(inviteId);

            // 关闭对话框
            dismiss();
        }

        // 拒绝
        val lnl = findViewById<LinearLayout>(R.id.gameRejectBtn);
        lnl?.setOnClickListener {
            // 回调
            listener?.onReject();

            // 调用接口
            rejectGame(inviteId);

            // 关闭对话框
            dismiss();
        }

        // 关闭
        val closeBtn = findViewById<ImageView>(R.id.closeBtn);
        // Closing triggers the reject button's click, so it also fires onReject and sends the
        // reject request.
        closeBtn?.setOnClickListener {
            val dialog = findViewById<LinearLayout>(R.id.gameRejectBtn)
            dialog?.performClick()
        }
    }

    // 设置回调
    fun setListener(listener: OnAcceptGameConfigureListener?) {
        this.listener = listener;
    }

    // 拒绝游戏
    fun rejectGame(inviteId: String) {
        // The request is queued asynchronously and the dialog is dismissed right after this
        // returns, so the callbacks touch no views and only show toasts.
        RetrofitRepo.getPpApiService().rejectGameInvite(inviteId).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("已拒绝邀请");
            }

            override fun onRequestFailure(result: BaseResult?) {
                // Falls back to a fixed message when the failure result or its serverMsg is null.
                PromptUtils.showToast(result?.serverMsg ?: "拒绝请求失败");
            }
        });
    }

    // 接受游戏
    fun gameInviteAccept(inviteId: String) {
        RetrofitRepo.getPpApiService().acceptGameInvite(inviteId).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("已接受邀请，游戏加载中");
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg ?: "接受请求失败");
            }
        });
    }

    /**
     * Left empty so the back key cannot close the dialog without a choice.
     */
    override fun onBackPressed() {
        // 屏蔽返回键关闭
    }
}
