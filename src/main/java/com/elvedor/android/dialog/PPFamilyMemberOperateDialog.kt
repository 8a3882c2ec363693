/*
 * Presents the actions the current user may take on one family member and runs the chosen one
 * against the family API. On construction it requests the family's mute list. buildOperates then
 * turns three things into an ordered list of operate type strings for the adapter: the viewer's
 * role, the member's family_role, and whether the member is muted. A click maps a type back to an
 * action: a role change, kick, mute or unmute goes through RetrofitRepo, some only after a
 * confirmation dialog, and success shows a toast and closes the dialog. Role changes and kicks
 * also broadcast ISSUE_FAMILY_MEMBER_INFO_CHANGE, while the DialogController overrides let
 * DialogQueueManager show and close it.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.usersystem.FamilyMemberRole
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.DialogQueueManager
import com.elvedor.android.adapter.PPFamilyMemberOperateAdapter
import com.elvedor.android.bean.FamilyMemberOperate
import com.elvedor.android.bean.PPFamilyMemberDataInfo
import com.elvedor.android.bean.PPFamilyMemberInfo
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo

/**
 * familyId and familyMemberInfo identify the family and the member acted on, and every request
 * reads them. Reassigning them after the list loads leaves the shown actions built for the old
 * member.
 */
class PPFamilyMemberOperateDialog(context: Context, var familyId: String, var familyMemberInfo: PPFamilyMemberInfo) : BaseDialog(context, R.layout.pp_dialog_family_member_operate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT), DialogQueueManager.DialogController {
    /**
     * Holds operate type strings in the order buildOperates returns them; the click handler reads
     * adapter.data[position] back, so list order and click mapping stay in step.
     */
    val adapter = PPFamilyMemberOperateAdapter()
    //当前用户在该家族中的角色
    val familyRole = with(UserUtils.getSessionId()) {
        // The viewer's role is fixed once at construction. A non-empty session id gives OFFICIAL.
        // Otherwise the result is UserUtils.getFamilyRole() only when familyId equals the user's
        // family id text, and TOURIST in every other case. Every branch of buildOperates keys off this
        // value.
        if (!isNullOrEmpty()) {
            FamilyMemberRole.OFFICIAL.role
        } else {
            if (familyId == UserUtils.getUserIdText()) {
                UserUtils.getFamilyRole()
            } else {
                //游客
                FamilyMemberRole.TOURIST.role
            }
        }
    }
    /**
     * Fallback menu of just look-info and cancel, returned whenever the viewer may not manage the
     * member; the same list instance is handed out each time.
     */
    private val defaultOperates = arrayListOf(FamilyMemberOperate.LOOK_INFO.type, FamilyMemberOperate.CANCEL.type)


    /**
     * Builds the list and starts the mute-list request as soon as the dialog is constructed,
     * before it is shown.
     */
    init {
        initViews()
    }

    fun initViews() {
        findViewById<RecyclerView>(R.id.mRVMemberOperate).run {
            layoutManager = LinearLayoutManager(this@PPFamilyMemberOperateDialog.context)
            adapter = this@PPFamilyMemberOperateDialog.adapter
        }
        // Branches on the clicked type string. Granting a role sends the request at once, but
        // removing a role or kicking first asks through PPFamilyOperateConfirmDialog, and the
        // request only starts from its onConfirm.
        adapter.setOnItemClickListener { _, _, position ->
            val operate = adapter.data[position]
            when (operate) {
                FamilyMemberOperate.SET_DEPUTY.type -> {
                    setFamilyRole(FamilyMemberRole.DEPUTY.role, "设置成功")
                }
                // The confirmation shows the member's pic and formatted nickname; this menu is not
                // dismissed here, so declining the confirmation returns to it.
                FamilyMemberOperate.CANCEL_DEPUTY.type -> {
                    PPFamilyOperateConfirmDialog(context, "确认取消Ta的副族长职位吗", familyMemberInfo.pic, familyMemberInfo.getFormatNickName(), object : PPFamilyOperateConfirmDialog.OnOperateConfirmClickListener {
                        override fun onConfirm() {
                            setFamilyRole(FamilyMemberRole.DEFAULT.role, "取消成功")
                        }

                    }).show()
                }
                FamilyMemberOperate.SET_ELDERS.type -> {
                    setFamilyRole(FamilyMemberRole.ELDERS.role, "设置成功")
                }
                FamilyMemberOperate.CANCEL_ELDERS.type -> {
                    PPFamilyOperateConfirmDialog(context, "确认取消Ta的长老职位吗", familyMemberInfo.pic, familyMemberInfo.getFormatNickName(), object : PPFamilyOperateConfirmDialog.OnOperateConfirmClickListener {
                        override fun onConfirm() {
                            setFamilyRole(FamilyMemberRole.DEFAULT.role, "取消成功")
                        }
                    }).show()
                }
                FamilyMemberOperate.KICK_OUT_FAMILY.type -> {
                    PPFamilyOperateConfirmDialog(context, "确认将Ta踢出家族吗", familyMemberInfo.pic, familyMemberInfo.getFormatNickName(), object : PPFamilyOperateConfirmDialog.OnOperateConfirmClickListener {
                        override fun onConfirm() {
                            kickOutMember()
                        }
                    }).show()
                }
                // Opens the member's profile by id and closes the menu immediately, without
                // waiting on any request.
                FamilyMemberOperate.LOOK_INFO.type -> {
                    PPUIManager.openPersonInfo(arrayListOf(familyMemberInfo.id), context)
                    dismiss()
                }
                // Mute and unmute, unlike role changes and kicks, send no member-info broadcast on
                // success.
                FamilyMemberOperate.MUTE.type -> {
                    muteMember()
                }
                FamilyMemberOperate.UN_MUTE.type -> {
                    unmuteMember()
                }
                else -> {
                    // Any other type, CANCEL included, only closes the dialog.
                    dismiss()
                }
            }
        }
        // Runs after the listener is attached; the menu gets no items from buildOperates until
        // this request succeeds.
        loadMemberList()
    }

    /**
     * Sends the new role string for this member. CANCEL_DEPUTY and CANCEL_ELDERS both pass
     * DEFAULT, so a demotion always returns the member to the default role.
     */
    private fun setFamilyRole(role: String, successMessage: String) {
        RetrofitRepo.getPPApiService().updateMemberRole(familyId, familyMemberInfo.id, role).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            // Shows the caller's message, broadcasts ISSUE_FAMILY_MEMBER_INFO_CHANGE so listeners
            // can reload member data, then closes.
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast(successMessage)
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_FAMILY_MEMBER_INFO_CHANGE)
                dismiss()
            }

            // On failure the dialog stays open so the user can pick again. The toast shows the
            // server message, or the fallback when the result or its serverMsg is null.
            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg?:"操作失败")
            }
        })
    }

    /**
     * Same success and failure flow as setFamilyRole, with a fixed success message and the
     * member-info broadcast.
     */
    private fun kickOutMember() {
        RetrofitRepo.getPPApiService().kick(familyId, familyMemberInfo.id).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("踢出成功")
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_FAMILY_MEMBER_INFO_CHANGE)
                dismiss()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg?:"操作失败")
            }
        })
    }

    /**
     * Same flow as kickOutMember except that no member-info broadcast is sent on success.
     */
    private fun muteMember() {
        RetrofitRepo.getPPApiService().chatMute(familyId, familyMemberInfo.id, 60).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("禁言成功")
                dismiss()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg?:"操作失败")
            }
        })
    }

    /**
     * Mirror of muteMember for lifting the mute, also without a broadcast.
     */
    private fun unmuteMember() {
        RetrofitRepo.getPPApiService().removeMute(familyId, familyMemberInfo.id).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                PromptUtils.showToast("成功解除禁言")
                dismiss()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.showToast(result?.serverMsg?:"操作失败")
            }
        })
    }

    /**
     * The returned list is used only to decide, per member, whether MUTE or UN_MUTE is offered.
     */
    private fun loadMemberList() {
        RetrofitRepo.getPPApiService().getMuteList(familyId).setClass(PPFamilyMemberDataInfo::class.java).enqueue(object : RequestCallback<PPFamilyMemberDataInfo> {
            override fun onRequestSuccess(result: PPFamilyMemberDataInfo?) {
                // result?.data?.list may be null, which buildOperates treats as not muted.
                adapter.setList(buildOperates(result?.data?.list))
            }

            // A failed request shows a message and falls back to the look-info and cancel menu.
            override fun onRequestFailure(result: PPFamilyMemberDataInfo?) {
                PromptUtils.showToast("操作失败")
                adapter.setList(defaultOperates)
            }
        })
    }

    /**
     * Returns operate types in display order. The viewer's familyRole picks the branch, and within
     * it the member's family_role decides which role options appear. An id match in members picks
     * UN_MUTE over MUTE. Example: a PATRIARCH viewing a DEPUTY who is in the mute list gets
     * CANCEL_DEPUTY, SET_ELDERS, KICK_OUT_FAMILY, LOOK_INFO, UN_MUTE, CANCEL.
     */
    private fun buildOperates(members: ArrayList<PPFamilyMemberInfo>?): List<String> {
        return when{
        //官方可以踢人,禁言,取消管理
            familyRole == FamilyMemberRole.OFFICIAL.role -> {
                // The member id is compared with the logged-in user id as a string; a match yields
                // only look-info and cancel, so an official cannot act on themselves.
                if (familyMemberInfo.id == UserUtils.getUserId().toString()) {
                    //自己
                    arrayListOf(FamilyMemberOperate.LOOK_INFO.type, FamilyMemberOperate.CANCEL.type)
                } else {
                    arrayListOf(FamilyMemberOperate.KICK_OUT_FAMILY.type,
                            FamilyMemberOperate.LOOK_INFO.type,
                            with(members?.any { it.id == familyMemberInfo.id }) {
                                // any gives null when members is null, and the elvis turns that
                                // into false, so with no list the member counts as unmuted and
                                // MUTE is offered.
                                this ?: false
                            }.let {
                                if (it) {
                                    FamilyMemberOperate.UN_MUTE.type
                                } else {
                                    //是否已经禁言
                                    FamilyMemberOperate.MUTE.type
                                }
                            },
                            FamilyMemberOperate.CANCEL.type)
                }
            }
            //族长
            familyRole == FamilyMemberRole.PATRIARCH.role -> {
                // Any member whose role is PATRIARCH, the viewer included, gets only the defaults
                // from a patriarch.
                if (familyMemberInfo.family_role == FamilyMemberRole.PATRIARCH.role) {
                    defaultOperates
                } else {
                    // Each role pair works as a toggle. A DEPUTY member gets CANCEL_DEPUTY and
                    // SET_ELDERS, and an ELDERS member gets SET_DEPUTY and CANCEL_ELDERS. Anyone
                    // else gets both SET options.
                    arrayListOf(
                            //家族成员是否是副族长
                            if (familyMemberInfo.family_role == FamilyMemberRole.DEPUTY.role) {
                                FamilyMemberOperate.CANCEL_DEPUTY.type
                            } else {
                                FamilyMemberOperate.SET_DEPUTY.type
                            },
                            //家族成员是否是长老
                            if (familyMemberInfo.family_role == FamilyMemberRole.ELDERS.role) {
                                FamilyMemberOperate.CANCEL_ELDERS.type
                            } else {
                                FamilyMemberOperate.SET_ELDERS.type
                            },
                            //可以踢出且可以查看信息，取消
                            FamilyMemberOperate.KICK_OUT_FAMILY.type,
                            FamilyMemberOperate.LOOK_INFO.type,
                            with(members?.any { it.id == familyMemberInfo.id }) {
                                this ?: false
                            }.let {
                                if (it) {
                                    FamilyMemberOperate.UN_MUTE.type
                                } else {
                                    //是否已经禁言
                                    FamilyMemberOperate.MUTE.type
                                }
                            },
                            FamilyMemberOperate.CANCEL.type)
                }
            }
            //副族长
            familyRole == FamilyMemberRole.DEPUTY.role -> {
                //成员是族长或者副族长
                if (familyMemberInfo.family_role == FamilyMemberRole.PATRIARCH.role ||
                        familyMemberInfo.family_role == FamilyMemberRole.DEPUTY.role){
                    // A deputy may manage only members below deputy rank, and of the role options
                    // can only toggle the elder role.
                    defaultOperates
                } else {
                    arrayListOf(
                            //家族成员是否是长老
                            if (familyMemberInfo.family_role == FamilyMemberRole.ELDERS.role) {
                                FamilyMemberOperate.CANCEL_ELDERS.type
                            } else {
                                FamilyMemberOperate.SET_ELDERS.type
                            },
                            //可以踢出且可以查看信息，取消
                            FamilyMemberOperate.KICK_OUT_FAMILY.type,
                            FamilyMemberOperate.LOOK_INFO.type,
                            with(members?.any { it.id == familyMemberInfo.id }) {
                                this ?: false
                            }.let {
                                if (it) {
                                    FamilyMemberOperate.UN_MUTE.type
                                } else {
                                    //是否已经禁言
                                    FamilyMemberOperate.MUTE.type
                                }
                            },
                            FamilyMemberOperate.CANCEL.type)
                }
            }
            //长老
            familyRole == FamilyMemberRole.ELDERS.role -> {
                // Elders get only the defaults for patriarchs, deputies and other elders. For
                // anyone else they may kick and mute but not change roles.
                if (familyMemberInfo.family_role == FamilyMemberRole.PATRIARCH.role ||
                        familyMemberInfo.family_role == FamilyMemberRole.DEPUTY.role ||
                        familyMemberInfo.family_role == FamilyMemberRole.ELDERS.role) {
                    defaultOperates
                } else {
                    //可以踢出且可以查看信息，取消
                    arrayListOf(FamilyMemberOperate.KICK_OUT_FAMILY.type,
                            FamilyMemberOperate.LOOK_INFO.type,
                            with(members?.any { it.id == familyMemberInfo.id }) {
                                this ?: false
                            }.let {
                                if (it) {
                                    FamilyMemberOperate.UN_MUTE.type
                                } else {
                                    //是否已经禁言
                                    FamilyMemberOperate.MUTE.type
                                }
                            },
                            FamilyMemberOperate.CANCEL.type)
                }
            }
            else -> {
                // TOURIST and any role value not matched above fall through to the look-only menu.
                defaultOperates
            }
        }
    }

    /**
     * Called through the dialog queue; the level config is ignored and the dialog is simply shown.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    /**
     * Returns the dialog's own isShowing flag directly.
     */
    override fun checkIsShowing(): Boolean {
        return isShowing
    }

}
