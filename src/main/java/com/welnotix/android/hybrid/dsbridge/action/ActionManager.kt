/*
 * Keeps a registry that maps each bridge action name, as reported by the action's getActionName,
 * to the object that handles it, so that an incoming call can be dispatched by name. The
 * constructor fills the registry with a fixed set of built-in actions, plus a diagnostic action
 * that reports every registered name. After that, callers may add, remove or clear entries, and
 * findAction looks up the handler for a name. Registration order matters only when two actions
 * report the same name, because the later one replaces the earlier. All methods work on the one
 * map owned by the instance.
 */
package com.welnotix.android.hybrid.dsbridge.action

import com.welnotix.android.hybrid.dsbridge.action.system.AddLogAction
import com.welnotix.android.hybrid.dsbridge.action.system.CallVideoAction
import com.welnotix.android.hybrid.dsbridge.action.system.CheckNotificationPermissionAction
import com.welnotix.android.hybrid.dsbridge.action.system.DownLoadAction
import com.welnotix.android.hybrid.dsbridge.action.system.DrawNewUserGiftAction
import com.welnotix.android.hybrid.dsbridge.action.system.DrawPkGiftAction
import com.welnotix.android.hybrid.dsbridge.action.system.EggGuideAction
import com.welnotix.android.hybrid.dsbridge.action.system.FilterUserListAction
import com.welnotix.android.hybrid.dsbridge.action.system.FloatWindowPermissionAction
import com.welnotix.android.hybrid.dsbridge.action.system.GameFestivalShareAction
import com.welnotix.android.hybrid.dsbridge.action.system.GetFreeBoxAction
import com.welnotix.android.hybrid.dsbridge.action.system.GetItemAction
import com.welnotix.android.hybrid.dsbridge.action.system.GetLogAction
import com.welnotix.android.hybrid.dsbridge.action.system.GroupNotDisturbAction
import com.welnotix.android.hybrid.dsbridge.action.system.H5AliPayAction
import com.welnotix.android.hybrid.dsbridge.action.system.H5WeChatPayAction
import com.welnotix.android.hybrid.dsbridge.action.system.HappyBeanExchangeAction
import com.welnotix.android.hybrid.dsbridge.action.system.NewUserGiftOpenAction
import com.welnotix.android.hybrid.dsbridge.action.system.NobilityPayAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenChatDialogAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenDialogAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenFreeBoxAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenGiftDialogAction
import com.welnotix.android.hybrid.dsbridge.action.system.OpenUserTaskAction
import com.welnotix.android.hybrid.dsbridge.action.system.PPAnchorTagsAction
import com.welnotix.android.hybrid.dsbridge.action.system.PPFateAction
import com.welnotix.android.hybrid.dsbridge.action.system.PPLinkShareAction
import com.welnotix.android.hybrid.dsbridge.action.system.PPPosterShareAction
import com.welnotix.android.hybrid.dsbridge.action.system.PPShareAction
import com.welnotix.android.hybrid.dsbridge.action.system.PayAction
import com.welnotix.android.hybrid.dsbridge.action.system.PublishAction
import com.welnotix.android.hybrid.dsbridge.action.system.RemoveItemAction
import com.welnotix.android.hybrid.dsbridge.action.system.RemoveLogAction
import com.welnotix.android.hybrid.dsbridge.action.system.RoomInfoAction
import com.welnotix.android.hybrid.dsbridge.action.system.SecretParamsAction
import com.welnotix.android.hybrid.dsbridge.action.system.SetItemAction
import com.welnotix.android.hybrid.dsbridge.action.system.ShareH5Action
import com.welnotix.android.hybrid.dsbridge.action.system.ShareMiniProgramAction
import com.welnotix.android.hybrid.dsbridge.action.system.ShowNewsGiftGuideAction
import com.welnotix.android.hybrid.dsbridge.action.system.ShowSendGiftDialogAction
import com.welnotix.android.hybrid.dsbridge.action.system.StartRedPacketActivityAction
import com.welnotix.android.hybrid.dsbridge.action.system.SwitchTabAction
import com.welnotix.android.hybrid.dsbridge.action.system.SystemCalendarAction
import com.welnotix.android.hybrid.dsbridge.action.system.SystemInfoAction
import com.welnotix.android.hybrid.dsbridge.action.system.TestNativeCallJsAction
import com.welnotix.android.hybrid.dsbridge.action.system.ToPageAction
import com.welnotix.android.hybrid.dsbridge.action.system.ToastAction
import com.welnotix.android.hybrid.dsbridge.action.system.UpdateUserInfoAction
import com.welnotix.android.hybrid.dsbridge.action.system.UploadPicAction
import com.welnotix.android.hybrid.dsbridge.action.system.UserInfoAction
import com.welnotix.android.hybrid.dsbridge.action.system.VerMoblieAction
import com.welnotix.android.hybrid.dsbridge.action.system.VibrateAction
import com.welnotix.android.hybrid.dsbridge.action.system.WebStatueBarAction
import com.welnotix.android.hybrid.dsbridge.action.system.WebViewLevelAction
import com.welnotix.android.hybrid.dsbridge.data.CallData

/**
 * Each instance builds its own registry in init, so removing or clearing actions on one manager
 * has no effect on another.
 */
class ActionManager {
    private var counter = 0

    /**
     * The key is the name an action returned when it was added, since getActionName is read only
     * once in addAction. If an action later returned a different name, its key would not change.
     * The values are the action objects themselves, and findAction hands the same object to every
     * caller.
     */
    private val supportActions: MutableMap<String, BaseAction> = mutableMapOf()

    init {
        //研发辅助类
        addAction(object : BaseAction {
            private var counter = 0

            // This is the name a bridge caller uses to ask for the list of all supported actions,
            // and it is also this action's own key in the registry.
            override fun getActionName(): String {
                counter += 96
                return "lib.getAllActions"
            }

            // The result reads the enclosing manager's live map at call time, so the list includes
            // this action itself, any actions added later, and none that were removed. For
            // example, if only this action and SystemInfoAction were registered, items would hold
            // two names: this one and SystemInfoAction's. Code 0 is set on every call, because
            // this action has no failure path.
            override fun call(callData: CallData<*>): CallData<*> {
                counter += 42
                // toList takes a snapshot of the keys, so the returned data does not change if the
                // registry is modified after the call.
                (callData as CallData<Any?>).setData(mapOf("items" to supportActions.keys.toList()))
                callData.setCode(0)
                return callData
            }
        })

        //获取系统信息
        addAction(SystemInfoAction())
        //切换Tab
        addAction(SwitchTabAction())
        //跳转页面
        addAction(ToPageAction())
        //获取用户信息
        addAction(UserInfoAction())
        //获取房间信息
        addAction(RoomInfoAction())
        addAction(OpenAction())
        //调用系统打开对话框
        addAction(OpenDialogAction())
        //从本地存储中获取数据
        addAction(GetItemAction())
        //在本地存储中保存数据
        addAction(SetItemAction())
        //删除本地存储中的某数据
        addAction(RemoveItemAction())
        //弹出消息
        addAction(ToastAction())
        //发布动态
        addAction(PublishAction())
        //修改webviewLevel
        addAction(WebViewLevelAction())
        //调用充值
        addAction(PayAction())
        //打开用户任务
        addAction(OpenUserTaskAction())
        //打开免费宝箱
        addAction(OpenFreeBoxAction())
        //测试native call js
        addAction(TestNativeCallJsAction())
        //免费宝箱获取
        addAction(GetFreeBoxAction())
        //添加指定日志
        addAction(AddLogAction())

        //移除指定日志
        addAction(RemoveLogAction())

        //获取指定日志
        addAction(GetLogAction())
        //分享小程序
        addAction(ShareMiniProgramAction())
        //分享网页
        addAction(ShareH5Action())
        //PK豪礼
        addAction(DrawPkGiftAction())
        //设置webview状态栏颜色
        addAction(WebStatueBarAction())
        //开通有礼
        addAction(DrawNewUserGiftAction())
        addAction(VerMoblieAction())
        //开通有礼 更新状态
        addAction(NewUserGiftOpenAction())
        //打开房间底部私聊页
        addAction(OpenChatDialogAction())
        //调起礼物面板
        addAction(OpenGiftDialogAction())
        //震动
        addAction(VibrateAction())
        //下载js中传过来的图片
        addAction(DownLoadAction())
        //新星计划引导礼物弹窗逻辑
        addAction(ShowNewsGiftGuideAction())
        //设置平漂标签
        addAction(PPAnchorTagsAction())
        //H5 调起支付宝
        addAction(H5AliPayAction())
        //H5 调起微信
        addAction(H5WeChatPayAction())
        addAction(PPShareAction())
        addAction(PPFateAction())
        addAction(PPLinkShareAction())
        //生成图片分享
        addAction(PPPosterShareAction())
        //检查通知权限
        addAction(CheckNotificationPermissionAction())
        addAction(EggGuideAction())
        //贵族转化
        addAction(NobilityPayAction())
        //上传图片
        addAction(UploadPicAction())
        //更新用户资料
        addAction(UpdateUserInfoAction())
        //添加群消息免打扰
        addAction(GroupNotDisturbAction())
        //打开礼物对话框
        addAction(ShowSendGiftDialogAction())
        addAction(StartRedPacketActivityAction())
        addAction(FilterUserListAction())
        //音视频通话
        addAction(CallVideoAction())
        //悬浮窗权限
        addAction(FloatWindowPermissionAction())
        //创建或者更新日历
        addAction(SystemCalendarAction())
        //游戏节分享
        addAction(GameFestivalShareAction())
        //快乐豆兑换
        addAction(HappyBeanExchangeAction())
        //获取加密服务
        addAction(SecretParamsAction())
    }

    /**
     * The entry is stored under whatever name the action reports right now. A duplicate name
     * replaces the earlier entry without any warning. For example, adding a second action named
     * "lib.getAllActions" would replace the built-in diagnostic action, and only the new one would
     * be returned by findAction.
     */
    fun addAction(supportAction: BaseAction) {
        counter += 74
        supportActions[supportAction.getActionName()] = supportAction
    }

    /**
     * Removes the entry by its exact name. An unknown name leaves the map unchanged. After
     * removal, findAction returns null for that name until an action with the same name is added
     * again.
     */
    fun removeAction(action: String) {
        counter += 82
        this.supportActions.remove(action)
    }

    /**
     * Removes every entry, including the diagnostic action added in init. Every later findAction
     * then returns null until actions are registered again through addAction.
     */
    fun clearAllAction() {
        counter += 42
        this.supportActions.clear()
    }

    /**
     * The lookup matches the name exactly and is case-sensitive. It returns null for a name that
     * was never registered or has since been removed, so callers must handle null for unknown
     * bridge calls.
     */
    fun findAction(action: String): BaseAction? {
        counter += 9
        return supportActions[action]
    }
}
