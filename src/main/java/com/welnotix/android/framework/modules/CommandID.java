/*
 * Defines the fixed set of commands that modules exchange. Each constant records the module it is
 * routed to, a direction tag of type CommandType (TO_MODULE or FROM_MODULE) and the ordered
 * classes of the arguments it carries. Socket commands come in pairs: one for SOCKET and a PP_
 * variant for PP_LIVE_SOCKET that usually takes fewer arguments. The constructor copies the
 * argument-type list and runs a validation hook that is empty, so the declared types are never
 * checked. Callers read the three values back through the getters to route and unpack a command.
 */
package com.welnotix.android.framework.modules;

import android.app.Activity;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.framework.control.command.CommandType;
import com.welnotix.android.framework.control.command.CommonResult;

import java.util.Map;

/**
 * 模块通信命令ID定义列表
 */
public enum CommandID {

    //************ 公用相关 ************//
    //连接到socket服务器
    CONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE, Long.class, Boolean.class),
    /**
     * Unlike CONNECT_SOCKET, this PP variant carries only the Long and no Boolean, so a sender
     * must pass exactly one argument when targeting PP_LIVE_SOCKET.
     */
    PP_CONNECT_SOCKET(ModuleID.PP_LIVE_SOCKET, CommandType.TO_MODULE, Long.class),
    //重连socket服务器
    RECONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE, Long.class, Boolean.class),
    /**
     * Carries only the Long, the same as PP_CONNECT_SOCKET, while RECONNECT_SOCKET also takes a
     * Boolean.
     */
    PP_RECONNECT_SOCKET(ModuleID.PP_LIVE_SOCKET, CommandType.TO_MODULE, Long.class),
    //断开socket 连接
    DISCONNECT_SOCKET(ModuleID.SOCKET, CommandType.TO_MODULE),
    /**
     * No argument classes are given, so the varargs parameter receives a zero-length array rather
     * than null, and getParamTypes returns an empty array.
     */
    PP_DISCONNECT_SOCKET(ModuleID.PP_LIVE_SOCKET, CommandType.TO_MODULE),
    //重新获取最新的推荐的域名；然后连接
    SWITCH_SOCKET_HOST_RECOMMNET(ModuleID.SOCKET, CommandType.TO_MODULE, String.class, Long.class, Boolean.class, Boolean.class),
    /**
     * Takes two arguments (String, Long) where SWITCH_SOCKET_HOST_RECOMMNET takes four, dropping
     * the two trailing Booleans.
     */
    PP_SWITCH_SOCKET_HOST_RECOMMNET(ModuleID.PP_LIVE_SOCKET, CommandType.TO_MODULE, String.class, Long.class),
    //发送消息
    SEND_MESSAGE(ModuleID.SOCKET, CommandType.TO_MODULE, String.class),
    /**
     * The payload is the same single String as SEND_MESSAGE, so only the module ID returned by
     * getModuleID decides which socket receives the message.
     */
    PP_SEND_MESSAGE(ModuleID.PP_LIVE_SOCKET, CommandType.TO_MODULE, String.class),
    //查询socket连接状态
    PP_CHECK_WEB_SOCKET_STATUS(ModuleID.PP_LIVE_SOCKET, CommandType.TO_MODULE),
    /**
     * Declared after its PP twin, the reverse of the other pairs; declaration order affects only
     * ordinal() and the order of values().
     */
    CHECK_WEB_SOCKET_STATUS(ModuleID.SOCKET, CommandType.TO_MODULE),
    //************ 用户系统相关 ************/
    //登录
    LOGIN_ONE_PASS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class),
    /**
     * Takes four Strings where LOGIN_ONE_PASS takes three, so the argument count tells the two
     * one-pass logins apart.
     */
    LOGIN_ONE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class),
    /**
     * The types are positional: the Boolean comes first, followed by four Strings, and arguments
     * must be supplied in that order.
     */
    LOGIN_SMS_CODE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Boolean.class, String.class, String.class, String.class, String.class),

    /**
     * The plain login carries exactly two Strings.
     */
    LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class),
    /**
     * Carries a whole LoginInfo object instead of separate strings, so the receiver works from
     * stored login data.
     */
    LOGIN_BY_CACHE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, LoginInfo.class),
    /**
     * Carries a single String.
     */
    LOGIN_WHEN_APP_START(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class),
    /**
     * Carries no arguments, so it has an empty type list.
     */
    REFRESH_TOKEN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    //qq登录
    QQ_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Activity.class, String.class, String.class),
    //微信登录
    WX_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class, String.class),
    //小米登录
    XIAOMI_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Activity.class, Long.class, String.class, Integer.class),
    //小米账号直接用token登录
    XIAOMI_USE_TOKEN_LOGIN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class),

    //授权码登录
    LOGIN_WITH_AUTH_CODE(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, String.class, String.class),
    //携带极验后登录
    LOGIN_WITH_GEETEST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, String.class, String.class, Map.class),
    //登录结果
    LOGIN_FINISHED(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    //登出
    LOGOUT(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    //请求用户信息
    REQUEST_USER_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    //请求用户信息-成功
    REQUEST_USER_INFO_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    //请求用户信息-失败
    REQUEST_USER_INFO_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    //请求账户信息
    REQUEST_ACCOUNT_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    //请求账户信息-成功
    REQUEST_ACCOUNT_INFO_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    //请求账户信息-失败
    REQUEST_ACCOUNT_INFO_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, CommonResult.class),
    //请求bag_gifts
    REQUEST_BAG_GIFTS(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    //请求bag_gifts- 成功
    REQUEST_BAG_GIFTS_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),

    //请求关注列表
    REQUEST_FAV_STAR_LIST(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    //关注
    ADD_FAV_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Context.class, Long.class, String.class, String.class, String.class, Integer.class, Long.class, Boolean.class, Finance.class),
    //关注-成功
    ADD_FAV_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    //关注-失败
    ADD_FAV_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    //取消关注
    DEL_FAV_STAR(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class),
    //取消关注-成功
    DEL_FAV_STAR_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),
    //取消关注-失败
    DEL_FAV_STAR_FAIL(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE, Long.class),

    //************ 全局相关 ************//
    //定位通知
    LOCATION(ModuleID.GLOBAL, CommandType.TO_MODULE, Object.class),
    //定位-成功
    LOCATION_SUCCESS(ModuleID.GLOBAL, CommandType.FROM_MODULE, BDLocation.class),
    //定位-失败
    LOCATION_FAIL(ModuleID.GLOBAL, CommandType.FROM_MODULE),

    /***************直播相关*****************/
    //请求主播信息
    REQUEST_STAR_INFO(ModuleID.LIVE, CommandType.TO_MODULE, Long.class, Boolean.class, Boolean.class),
    //主动添加最近浏览列表
    ADD_RECENTLY_VIEW_STAR(ModuleID.LIVE, CommandType.TO_MODULE),

    //请求禁言
    REQUEST_SHUT_UP(ModuleID.LIVE, CommandType.TO_MODULE, Long.class, Boolean.class),
    //显示主播欢迎信息
    SHOW_STAR_WELCOME_MSG(ModuleID.LIVE, CommandType.TO_MODULE, Context.class),
    //显示机器人聊天信息气泡
    SHOW_ROBOT_CHAT_MSG(ModuleID.LIVE, CommandType.TO_MODULE, Context.class),
    //停止发送机器人聊天信息
    STOP_SEND_ROBOT_CHAT_MESSAGE(ModuleID.LIVE, CommandType.TO_MODULE),

    //离开房间
    LEAVE_ROOM(ModuleID.LIVE, CommandType.TO_MODULE),
    //请求房间类型
    REQUEST_ROOM_TYPE(ModuleID.LIVE, CommandType.TO_MODULE, Long.class),
    //请求服务器时间
    REQUEST_SERVER_TIME(ModuleID.LIVE, CommandType.TO_MODULE),
    //请求房间类型成功
    REQUEST_ROOM_TYPE_SUCCESS(ModuleID.LIVE, CommandType.FROM_MODULE, Long.class, RoomType.class, Boolean.class),

    //查询主播房间分享记录
    REQUEST_STAR_ROOM_SHARE_RECORD(ModuleID.USER_SYSTEM, CommandType.TO_MODULE, Long.class, Integer.class),

    /*************加载PropertiesManager相关********************/
    //加载PropertiesManager通用配置
    REQUEST_PROPERTIES_PUBLIC(ModuleID.GLOBAL, CommandType.TO_MODULE),
    //加载PropertiesManager安卓定制化配置
    REQUEST_PROPERTIES_ANDROID(ModuleID.GLOBAL, CommandType.TO_MODULE),
    //加载PropertiesManager相关外链地址
    REQUEST_PROPERTIES_HYBRID_LINK(ModuleID.GLOBAL, CommandType.TO_MODULE),
    //加载meme公共配置
    REQUEST_PROPERTIES_MEME_PUBLIC(ModuleID.GLOBAL, CommandType.TO_MODULE),

    //加载flint配置
    REQUEST_FLINT_CONFIG(ModuleID.GLOBAL, CommandType.TO_MODULE),
    //加载PropertiesManager公共通用配置
    REQUEST_PROPERTIES_COMMON_PUBLIC(ModuleID.GLOBAL, CommandType.TO_MODULE),
    //STOP百度定位服务
    REQUEST_STOP_BAIDU_LOCATION_SERVICE(ModuleID.GLOBAL, CommandType.TO_MODULE),
    /*****************IM相关*****************/
    //请求IM token
    REQUEST_IM_TOKEN(ModuleID.USER_SYSTEM, CommandType.TO_MODULE),
    //绑定手机成功
    MOBILE_BIND_SUCCESS(ModuleID.USER_SYSTEM, CommandType.FROM_MODULE),
    /*******************游戏相关*****************/
    //获取进场信息
    REQUEST_GAME_STAGE_INFO(ModuleID.USER_SYSTEM, CommandType.TO_MODULE,String.class),

    //获取用户游戏次数
    REQUEST_USER_PAYCOUNT(ModuleID.USER_SYSTEM,CommandType.TO_MODULE,String.class),

    //socket协议相关
    CONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE, Long.class),
    /**
     * Has the same single Long signature as CONNECT_GAME_SOCKET and the same GAME_SOCKET target.
     */
    RECONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE, Long.class),
    /**
     * Takes no arguments, matching DISCONNECT_SOCKET and PP_DISCONNECT_SOCKET.
     */
    DISCONNECT_GAME_SOCKET(ModuleID.GAME_SOCKET, CommandType.TO_MODULE),


    /**
     * This semicolon ends the constant list and is required because fields and a constructor
     * follow; the comma after the last constant before it is legal.
     */
    ;


    //所在模块ID
    private ModuleID mModuleID;
    //命令类型
    private CommandType mCommandType;
    //携带参数类型
    private Class[] mParamTypes;

    /**
     * @param moduleID    所在模块ID
     * @param commandType 命令类型
     * @param paramTypes  携带参数类型
     */
    CommandID(ModuleID moduleID, CommandType commandType, Class<?>... paramTypes) {
        // The validation method has an empty body, so any combination of classes is accepted here,
        // including repeated classes and Object.
        validateParamTypes(paramTypes);
        mCommandType = commandType;
        // Cloning gives each constant its own array. If a caller passes an explicit array as the
        // varargs argument, later writes to that caller's array do not change the stored types.
        mParamTypes = paramTypes.clone();
        // Each field is assigned independently, so the order of these three assignments has no
        // effect.
        mModuleID = moduleID;
    }

    public ModuleID getModuleID() {
        // This is the value used to route the command. It is one of the ModuleID constants, and
        // IM_SOCKET is never used by any command declared here.
        return mModuleID;
    }

    public CommandType getCommandType() {
        // Returns TO_MODULE for requests sent into a module and FROM_MODULE for results such as
        // the *_SUCCESS and *_FAIL constants.
        return mCommandType;
    }

    public Class[] getParamTypes() {
        // Returns the stored array itself rather than a copy, so it is shared by every user of
        // this constant and should be treated as read-only.
        return mParamTypes;
    }

    // 参数类型不做校验
    private void validateParamTypes(Class<?>... paramTypes) {
    }

}
