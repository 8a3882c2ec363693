/*
 * Shows a family's avatar, name and member count and lets the user ask to join it. Confirm sends
 * the join request asynchronously. On success it opens the family's group chat in the top
 * activity, broadcasts a user-info refresh and dismisses. On failure it either offers phone
 * binding or toasts the server message. Tapping the avatar opens the family detail web page, and
 * the queue manager controls visibility through the three DialogController overrides.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.alibaba.security.common.utils.UIUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.user.account.BindPhoneActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.DialogQueueManager
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.repo.RetrofitRepo

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.pp_dialog_family_request_join.*

/**
 * 申请加入家族弹窗
 */
class PPFamilyRequestJoinDialog(
    context: Context,
    var familyId: String?,
    var familyName: String?,
    var avatar: String?,
    private var memberQuantity: String?
) : BaseDialog(context, R.layout.pp_dialog_family_request_join
    , DisplayUtils.getScreenWidth() - UIUtils.dip2px(context, 80f)
    , LinearLayout.LayoutParams.WRAP_CONTENT),
    View.OnClickListener, DialogQueueManager.DialogController {

    init {
        bindViews()
        setupClickListeners()
    }

    private fun bindViews() {
        // Values are bound as given, with no null checks. Null fields leave the placeholder avatar
        // or empty labels visible.
        ImageUtils.loadWithPlaceholder(mIvAvatar, this.avatar, R.drawable.default_room_user)
        mTvFamilyName.text = this.familyName
        tvFamilyMemberQuantity.text = this.memberQuantity
    }

    fun setupClickListeners(){
        mTVConfirm.setOnClickListener(this)
        mIvAvatar.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mTVConfirm->{
                joinFamily()
            }
            R.id.mIvAvatar ->{
                // The page URL is FAMILY_DETAIL_URL with familyId appended. The dialog stays open
                // behind the web page.
                CommonWebActivity.launch(context, PPConstant.FAMILY_DETAIL_URL+ this.familyId )
            }
        }
    }

    /**
     * 加入家族
     */
    private fun joinFamily() {
        val ppservice = RetrofitRepo.getPpApiService()
        // A null familyId is sent as an empty string. The response is parsed as a plain
        // BaseResult, so success carries no payload.
        ppservice.joinFamily(this.familyId?:"")
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(data: BaseResult) {
                    PromptUtils.showToast("加入成功")
                    // 进入家族群聊会话
                    val extra = Bundle()
                    // The flag travels in the extras Bundle given to startConversation, marking
                    // the chat as opened right after joining.
                    extra.putBoolean("IS_FIRST_JOIN", true) // 添加是否第一次加入家族
                    // The chat opens on the current top activity, not on the dialog's context. If
                    // there is no top activity, the chat is skipped, but the refresh and dismiss
                    // below still run.
                    val activity = ActivityManager.getInstance().topActivity
                    if (activity != null) {
                        RongIM.getInstance().startConversation(
                            activity,
                            Conversation.ConversationType.GROUP,
                            this@PPFamilyRequestJoinDialog.familyId,
                            extra
                        )
                    }
                    // 通知刷新用户信息
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_REFRESH_USER_INFO)
                    // The dialog is dismissed only on success, so after any failure it stays open
                    // and Confirm can be tapped again.
                    dismiss()
                }
                override fun onRequestFailure(result: BaseResult?) {
                    // 操作失败
                    result?.let {
                        val code = result.code
                        // Only this exact code switches from a toast to the phone-binding prompt.
                        // That prompt opens over this dialog, which stays showing.
                        if (505003 == code) {
                            context ?: return
                            // 当前帐号没有绑定手机号码
                            PPCommonDialog(context,"请绑定手机号",
                                object : PPCommonDialog.OnConfirmClickListener {
                                    override fun onConfirmClick() {
                                        redirectToBindPhone(context)
                                    }
                                })
                                .setContent("加入家族前需绑定手机号")
                                .setConfirmText("去绑定")
                                .show()
                        } else {
                            // When the server gives no message, a generic failure text is shown
                            // instead.
                            val msg: String = result.serverMsg ?: "操作失败"
                            PromptUtils.showToast(msg)
                        }
                    }
                }
            })
    }

    /**
     * 前往绑定手机号
     */
    private fun redirectToBindPhone(context: Context?) {
        context ?: return
        val intent = Intent(context, BindPhoneActivity::class.java)
        // Both extras carry the same value, whether a mobile number is already bound, read at the
        // moment the screen is launched.
        intent.putExtra(BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER, UserUtils.isMobileBound())
        intent.putExtra(BindPhoneActivity.REPLACE_PHONE_NUMBER, UserUtils.isMobileBound())
        context.startActivity(intent)
    }

    // The level config is ignored; showing is unconditional.
    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }
}
