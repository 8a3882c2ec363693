package com.welnotix.android.framework.modules;

/**
 * 模块ID定义列表
 */
public enum ModuleID {

    //用户系统
    USER_SYSTEM,
    //全局
    GLOBAL,
    //直播
    LIVE,
    //socket
    SOCKET,
    //聊天socket
    IM_SOCKET,
    //游戏socket
    GAME_SOCKET,
    //PP直播socket
    PP_LIVE_SOCKET,
}
