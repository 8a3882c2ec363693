/*
 * Declares the full set of event keys as plain enum constants with no constructor, fields or
 * methods, so each key is known only by its name and its position. The surrounding comments group
 * the keys by area: downloads, live-room messages, IM, red packets, PK, audio and KTV rooms,
 * login, payment, games and voice rooms. No constant carries data, so any payload for an event has
 * to travel alongside the key rather than inside it. Declaration order fixes each ordinal and the
 * order of values(), so an edit in the middle shifts every later key.
 */
package com.welnotix.android.framework.control.observer

/**
 * Enum constants are singletons, so keys compare correctly with == and work as map keys. An
 * EnumMap or EnumSet over this type iterates in declaration order. valueOf matches only the exact,
 * case-sensitive constant name and throws IllegalArgumentException for any other string. An
 * exhaustive when over this type must handle every new constant or keep an else branch.
 */
enum class IssueKey {
    /**
     * First constant, so its ordinal is 0. DOWNLOAD_PROGRESS is 1 and DOWNLOAD_H5_COMPLETED is 2.
     * Inserting a constant above this one would move all three, and every later key, up by one.
     */
    DOWNLOAD_COMPLETED,
    DOWNLOAD_PROGRESS,
    DOWNLOAD_H5_COMPLETED,

    /*加载直播间表情完成*/
    LOAD_EMOTION_COMPLETED,
    /*加载直播间贴纸完成*/
    LOAD_STICKER_COMPLETED,
    /**
     * Ordinal 5: the three download keys take 0 to 2, and the two load keys take 3 and 4.
     */
    NOTIFY_LIVE_ACTIVITY_FINISH,
    //同时返回选中种类的礼物和礼物的相关信息
    SELECT_SEND_GIFT,
    /**
     * PUBLIC_MESSAGE, PUBLIC_MESSAGE_REMIND and PRIVATE_MESSAGE take ordinals 7, 8 and 9. They are
     * distinct from the MESSAGE_PARSE_ public and private keys further down, even where the
     * wording is close.
     */
    PUBLIC_MESSAGE,
    PUBLIC_MESSAGE_REMIND,
    PRIVATE_MESSAGE,

    /*用户设置名字成功*/
    ISSUE_UPDATE_USER_NAME,

    /*发送红包成功*/
    ISSUE_SEND_RED_PACKET,

    /*发送鲜花、礼物完成*/
    SEND_GIFT_COMPLETED,

    /**
     * Has no comment of its own. The comment above describes SEND_GIFT_COMPLETED only.
     */
    ISSUE_GIFT_LIST_DIALOG_NOTIFY,
    /*请求直播间明星信息成功*/
    REQUEST_LIVE_STAR_INFO_SUCCESS,

    /*用户被禁言*/
    SHUT_UP,

    /*删除收藏的明星成功*/
    DEL_FAVORITE_STAR,

    /*页面跳转至登陆*/
    PLEASE_LOGIN,

    //添加关注成功
    ADD_FOLLOWING_SUCCESS,
    //添加关注失败
    ADD_FOLLOWING_FAIL,
    /*房间开播*/
    MESSAGE_PARSE_OPEN_ROOM_LIVE,
    /*房间停播*/
    MESSAGE_PARSE_CLOSE_ROOM_LIVE,
    /*跳马推送*/
    MESSAGE_PARSE_MARQUEE_NOTIFY,
    /*喇叭消息推送*/
    MESSAGE_PARSE_BROADCAST_NOTIFY,
    /*沙发设置推送*/
    MESSAGE_PARSE_LIVE_SOFA_NOTIFY,
    /*收到一对一私聊*/
    MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE,
    /*收到一对多房间公聊*/
    MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE,
    /*财神出现的消息*/
    MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE,
    /*IM聊天消息到达的通知*/
    CHAT_WINDOW_INTEGRATED_MESSAGE,
    /*WEB SOCKET重新连接*/
    WEB_SOCKET_RECONNECT,
    /*充值成功, 触发升级*/
    USER_UPGRADE,
    /*通知用户升级消息*/
    SOCKET_NOTIFY_USER_UPGRADE,
    /*加载图片*/
    LOAD_IMAGE,
    /*清除已经加载的图片*/
    CLEAR_IMAGE,

    /**
     * From here to INPUT_METHOD_OPENED, each description trails its constant instead of sitting
     * above it.
     */
    END_RECORD,    //录音已结束

    GIFT_SHAPE_ANIMATION_NOTIFY, //动画礼物特效动画多至通知

    INPUT_METHOD_CLOSED,     // 输入键盘关闭通知
    INPUT_METHOD_OPENED,    // 输入键盘打开通知
    /*明星升级后通知*/
    STAR_UPGRADE,
    //解除禁言
    RECOVER_SHUT_UP,

    /**
     * 切换直播明星
     */
    SWITCH_STAR_IN_LIVE,
    //切换清晰度, 重新加载直播
    SWITCH_LINE_RELOAD_LIVE_PLAY,
    /*直播间强制刷新*/
    LIVE_ACTIVITY_RESUME,

    //真心话大冒险
    SLOT_WIN_ROOM,
    /**
     * The comment above SLOT_WIN_ROOM is the only one near this pair. SHOOT_WIN_ROOM is a separate
     * constant with the next ordinal.
     */
    SHOOT_WIN_ROOM,

    /*收到礼物结果通知*/
    MESSAGE_PARSE_GIFT_NOTIFY,
    /*收到全麦礼物通知*/
    MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY,
    /*管理员变更通知*/
    MESSAGE_PARSE_ADD_ADMIN,
    /*管理员变更通知*/
    MESSAGE_PARSE_DEL_ADMIN,
    /*踢用户出房间通知*/
    NOTIFY_KICK_ME_OUT_OF_ROOM,
    /*收到IM消息*/
    IM_RECEIVE_MSG,
    /*新的朋友申请消息*/
    IM_NEW_FRIEND_APPLY_MSG,
    /*IM好友接受消息*/
    IM_FRIEND_ACCEPT_MSG,
    /*IM好友删除消息*/
    IM_FRIEND_DEL_MSG,
    // 本地反馈添加好友成功
    IM_LOCAL_FRIEND_ACCEPT_MSG,

    /**
     * Uncommented. It sits between the IM friend keys and the IM_NOTIFY_ system keys.
     */
    IM_SYS_LIVE_OPEN_MSG,
    /*系统通知消息*/
    IM_NOTIFY_SYS_MSG,
    /*系统运营消息*/
    IM_NOTIFY_SYS_OPERATION,
    /*帐号登录提示消息*/
    IM_NOTIFY_ACCOUNT_RED_POINT,
    /*分享奖励消息*/
    IM_SHARE_AWARDS_MSG,
    /* 禁言消息 */
    SHUTUP_ROOM_MESSAGE,
    /*获取离线消息*/
    IM_GET_UNRECEIVE_MSG_LIST,

    /*选择礼物*/
    ISSUE_GIFT_SELECT,
    /*申请礼物框焦点*/
    ISSUE_GIFT_REQUEST_FOCUS,
    /*隐藏送礼红包按钮*/
    ISSUE_HIDE_BOTTOM_BUTTON,
    /*展现送礼红包按钮*/
    ISSUE_SHOW_BOTTOM_BUTTON,
    /*直播间发红包*/
    ISSUE_RED_PACKET_NOTIFY,
    /*直播间发佳期计*/
    ISSUE_RED_PACKET_STAR_NOTIFY,
    /*直播间发2/5年现金抽奖*/
    ISSUE_RED_PACKET_5YEAR_NOTIFY,
    /*直播间发红包*/
    ISSUE_RED_PACKET_ROOM_NOTIFY,
    /*直播间发中秋红包*/
    ISSUE_RED_PACKET_ROOM_MIDAUTUMN_NOTIFY,
    /*直播间发佳期计*/
    ISSUE_RED_PACKET_STAR_ROOM_NOTIFY,
    /*直播间发2/5年抽奖红包*/
    ISSUE_RED_PACKET_5YEAR_ROOM_NOTIFY,
    /*抢红包*/
    ISSUE_GRAB_RED_PACKET,
    /*抢佳期计*/
    ISSUE_GRAB_RED_PACKET_STAR,
    /*抢2/5年抽奖红包*/
    ISSUE_GRAB_RED_PACKET_5YEAR,
    /*抽奖*/
    ISSUE_DRAW_RED_PACKET_NOFITY,
    /*佳期计抽奖*/
    ISSUE_DRAW_RED_PACKET_STAR_NOFITY,
    /*2/5年抽奖*/
    ISSUE_DRAW_RED_PACKET_5YEAR_NOFITY,

    /*明星PK开始结束状态通知*/
    ISSUE_STAR_PK_PROGRESS_NOTIFY,
    /*明星PK开始进度通知*/
    ISSUE_STAR_PK_GAME_START_NOTIFY,
    /*明星PK获胜通知*/
    ISSUE_STAR_PK_WIN_NOTIFY1,
    /* 开始PK后30秒还没有开始自动下麦超时通知*/
    ISSUE_STAR_PK_TIMEOUT_NOTIFY,

    /*移动端开播准备完成*/
    ISSUE_PREPARE_LAUNCH_COMPLETE,
    /*移动端停止视频流*/
    ISSUE_STOP_VIDEO_STREAM,
    /*移动端游戏停止视频流*/
    ISSUE_GAME_STOP_VIDEO_STREAM,
    /*点赞*/
    ISSUE_PHOTO_PRAISE,
    /*微信分享*/
    ISSUE_WECHAT_SHARE_FINISH,
    /*点赞效果通知*/
    ISSUE_MOBILE_LIVE_PRAISE_EFFECT,
    /*显示直播间免费礼物倒计时*/
    ISSUE_MOBILE_FREE_GIFT_COUNT_DOWN,
    /*打开新工程化游戏窗口*/
    ISSUE_OPEN_GAME_WINDOW,

    /* 打开新混合开发界面 */
    ISSUE_OPEN_HIBRID_WINDOW,
    /**
     * Spelled HIBRID, like ISSUE_OPEN_HIBRID_WINDOW above. Later keys such as
     * ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS use HYBRID, so a search by name needs both spellings.
     */
    ISSUE_ADJUST_HIBRID_WINDOW_LEVEL,

    /**
     * 申豪推荐刷新展示数据开始
     */
    ISSUE_SHENHAO_RECOMMED_REFRESH,
    /**
     * From here to ISSUE_SHENHAO_RECOMMED_REQUEST, the keys lie between one block's start and end
     * comments. PUBLIC_SHENHAO_FEED_MESSAGE falls inside the block even though its prefix differs.
     */
    ISSUE_SHENHAO_RECOMMED_REFRESH_DIALOG,
    ISSUE_SHENHAO_RECOMMED_REFRESH_BANNER,
    ISSUE_SHENHAO_RECOMMED_KICK_OUT,
    ISSUE_SHENHAO_RECOMMED_SHOW_KICK_OUT_DIALOG,
    PUBLIC_SHENHAO_FEED_MESSAGE,
    ISSUE_SHENHAO_RECOMMED_START,
    ISSUE_SHENHAO_RECOMMED_RESULT,
    /**
     * Last key before the block's closing comment. New keys for this block belong above that
     * comment so the two markers still enclose them.
     */
    ISSUE_SHENHAO_RECOMMED_REQUEST,

    /**
     * 申豪推荐刷新展示数据结束
     */
    ISSUE_REFRESH_GAME_WINDOW,
    /*聊天文字放大缩小*/
    ISSUE_CHAT_TEXT_SIZE_CHANGE,
    /*实名认证结果通知*/
    ISSUE_MOBILE_MOBILE_AUTH,
    /*收到小视频来电*/
    ISSUE_MOBILE_CALL_RING,
    /*接听小视频后的请求耗时*/
    ISSUE_MOBILE_CALL_ACCEPT,
    /*视频连接id*/
    ISSUE_MOBILE_CALL_IDLE,
    /*拨打连接id*/
    ISSUE_MOBILE_OUT_CALL,
    /*视频流推流成功*/
    ISSUE_VIDEO_STREAM_PLAY_START,
    /*无窗口清屏*/
    ISSUE_CLEAN_SCREEN_MODE,
    /*关闭弹窗无窗口清屏*/
    ISSUE_CLOSE_CLEAN_SCREEN_MODE,
    /*关闭webview弹窗*/
    ISSUE_CLOSE_H5_POP_WINDOW,
    /*选择支付金额*/
    ISSUE_SELECTED_PAY_AMOUNT,
    /*关闭充值页面*/
    ISSUE_CLOSE_RECHARGE,
    /*微信支付失败*/
    ISSUE_WECHAT_PAYFAIL,
    /*微信支付取消*/
    ISSUE_WECHAT_PAYCANCEL,
    /*关闭直播间*/
    ISSUE_CLOSE_LIVE_ROOM,
    /*贵宾支付成功*/
    ISSUE_GUARD_BUY,
    /*移动端推荐明星*/
    ISSUE_MOBILE_SHOW_RECOMMEND_STAR,
    /*移动端明星下播*/
    ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW,
    /*移动端操作面板隐藏了*/
    ISSUE_MOBILE_OPER_PANL_HIDDEN,
    /*显示底部选项卡*/
    ISSUE_SHOW_BOTTOM_TABBAR,
    /*切换主界面标签*/
    ISSUE_SWITCH_MAIN_TAB,
    /*网络电视台明星开播通知偶像窗口*/
    ISSUE_RESTRICT_STAR_LIVE_NOTIFY,
    /*礼物信息*/
    ISSUE_GIFT_MESSAGE,
    /* 搜索历史记录保存 */
    ISSUE_SEARCH_HISTORY_SAVE,
    /*假视图*/
    ISSUE_SPOOF_VIEW,
    /*停止假视图*/
    ISSUE_STOP_SPOOF_VIEW,
    /**
     * 消息模板
     */
    MESSAGE_TEMPLATE,
    /**
     * 更新L系列样式
     */
    UPDATE_STYLE,
    /**
     * 移动端弹幕消息
     */
    ISSUE_MOBILE_BARRAGE_NOTIFY,
    /**
     * 移动端显示爱情团
     */
    ISSUE_MOBILE_SHOW_LOVE_GROUP,

    /**
     * 移动端显示爱情团没有爱情团提示
     */
    ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP,

    /**
     * 更新火花数到服务器
     */
    ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER,
    /**
     * 打开自玩游戏透明页
     */
    ISSUE_OPEN_GAME_TRANSPARENT_WEB,
    /**
     * 表情分享发送消息成功
     */
    FORCE_KISS_ING_MESSAGE,
    /**
     * 分辨率选择发生变化
     */
    RESOLUTION_SELECT_CHANGE,
    /**
     * 关闭首页界面,通知流切换,隐藏首页按钮
     */
    ISSUE_PREVIEW_SWITCH,
    /**
     * 更新首页入口按钮
     */
    ISSUE_UPDATE_HOME_BUTTON,
    /**
     * 美颜参数更新
     */
    ISSUE_UPDATE_BEAUTY_SETTING,
    /**
     * 通知js调用native方法
     */
    ISSUE_NOTIFY_JS_TO_NATIVE,
    /**
     * 通知native调用js方法
     */
    ISSUE_NOTIFY_NATIVE_TO_JS,

    /**
     * Ends the run of bridge keys that starts at ISSUE_NOTIFY_JS_TO_NATIVE. It has no comment of
     * its own.
     */
    ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS,
    /**
     * 广场界面和房间界面的无缝滑动
     */
    ISSUE_PLAZA_ALL,
    /**
     * Uncommented. The comment above names only ISSUE_PLAZA_ALL.
     */
    ISSUE_OPEN_BIND_PHONE_DLG,
    /**混合开发刷新*/
    ISSUE_REFLESH_HYBRID,
    /**超级PK倒计时结束*/
    ISSUE_STAR_TIMEPK_END_NOTIFY,
    /**超级PK倒计时开始*/
    ISSUE_STAR_TIMEPK_START_NOTIFY,
    /**超级PK人数倒计时通知*/
    ISSUE_STAR_TIMEPK_NUMBER_NOTIFY,
    /**刷新在线排行榜*/
    ISSUE_REFLESH_LOGIN_USER_LIST,
    /**刷新发红包界面*/
    ISSUE_REFLESH_RED_PACKET,

    /**红包绑定微信*/
    ISSUE_KEY_REDPACKET_MESSAGE_BIND_WX,
    /***
     * 通知直播间切房间
     */
    ISSUE_NOTIFY_SCROLL_CHANGE_ROOM,

    /**
     * 上下切房间前的Room信息
     */
    ISSUE_SCROLL_BEFORE_ROOMINFO_CAHNGED,
    /***
     * 通知，有电话接入
     */
    ISSUE_NOTIFY_INCOMING_RING,
    /**
     * 隐藏礼物面板
     */
    HIDDEN_OPER_BOTTOM_VIEW,
    /**
     * 显示礼物面板
     */
    SHOW_OPER_BOTTOM_VIEW,
    /* 停止滑动 */
    STOP_LIVE_SCROLL_ACTION,
    /**
     * 显示贵族页面
     */
    ISSUE_SHOW_PRIVILEGE,

    /**
     * 通知android onkeybackdown监听事件传递
     */
    ISSUE_ONKEY_BACK,
    /**
     * 重置滑动页面数据
     */
    ISSUE_RESET_SCROLL_DATA,
    /**
     * 通知web js设置消息列表的margin
     */
    ISSUE_NOTIFY_SETTING_MSG_MARGIN,
    /**
     * 通知js设置高度
     */
    ISSUE_NOTIFY_JS_TO_SET_HEIGHT,
    /**
     * 主题变更
     */
    ISSUE_THEME_CHANGE,
    //开播流程开始
    ISSUE_LIVE_START,
    //开播流程结束
    ISSUE_LIVE_STOP,
    //禁止直播间切换房间
    ISSUE_LIVE_ROOM_STOP_SCROLL,
    //可以直播间切换房间
    ISSUE_LIVE_ROOM_ENABLE_SCROLL,
    /**
     * 播放直播间音乐
     */
    ISSUE_LIVE_PLAY_MUSIC,

    /**
     * 游戏比赛阶段时间戳通知
     */
    ISSUE_YEAR_END_MATCH_PK,
    /**18年首页大力出奇迹PK*/
    ISSUE_2018YEAR_PK_RESULT,
    //游戏比赛阶段通知
    ISSUE_SHOW_GAME_STAGE_TIPS,
    //消息区显示返回前一个直播间与红点
    ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN,

    //选择消息列表内容
    PP_ISSUE_MAIN_SELECT_MESSAGE,

    /**
     * 饭圈关注
     */
    ISSUE_FOLLOW_STAR_MESSAGE,

    //饭圈设置管理员
    ISSUE_NOTIFY_SET_AS_ADMIN,

    /**
     * 此次为连麦事件通知
     */
    ISSUE_NOTIFY_LIANMAI_INVITE,
    /**
     * This run through ISSUE_NOTIFY_LIANMAI_SELECT falls under the single comment above
     * ISSUE_NOTIFY_LIANMAI_INVITE. ISSUE_LIVE_SINGLE_MODE and ISSUE_LIVE_LIANMAI_MODE sit inside
     * the run without the ISSUE_NOTIFY_ prefix.
     */
    ISSUE_NOTIFY_LIANMAI_START_VIDEO,
    ISSUE_NOTIFY_LIANMAI_START_AUDIO,
    ISSUE_NOTIFY_LIANMAI_STOP_AUDIO,
    ISSUE_NOTIFY_LIANMAI_STOP,
    ISSUE_NOTIFY_LIANMAI_AGREE,
    ISSUE_NOTIFY_LIANMAI_CANCEL,
    ISSUE_NOTIFY_LIANMAI_REFUSE,
    ISSUE_LIVE_SINGLE_MODE,
    ISSUE_LIVE_LIANMAI_MODE,
    ISSUE_NOTIFY_LIANMAI_SELECT,

    /***
     * 连麦PK
     */
    ISSUE_LIANMAI_MATCH_PK,
    /**
     * Uncommented companion of ISSUE_LIANMAI_MATCH_PK under the same comment.
     */
    ISSUE_LIANMAI_TIMEING_PK_STAGE,

    /**
     * 连麦倒计时
     */
    ISSUE_LIANMAI_TIMEPK_NUMBER_NOTIFY,

    /*连麦排名*/
    ISSUE_LIANMAI_TIMEPK_PK_RANK_NOTIFY,

    //连麦PK心跳
    ISSUE_LIANMAI_BATTLE_DAMAGE,
    /**
     * ISSUE_LIANMAI_BATTLE_AWARD and ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY follow the heartbeat
     * comment without comments of their own.
     */
    ISSUE_LIANMAI_BATTLE_AWARD,
    ISSUE_LIANMAI_MODE_FREEDOM_NOTIFY,

    ISSUE_LIVE_FU_MODULE_LOAD,

    /**
     * A get/set pair of separate constants. Neither holds a location value, since constants in
     * this type carry no data.
     */
    ISSUE_GET_GIFT_VIEW_LOCATION,
    ISSUE_SET_GIFT_VIEW_LOCATION,
    /**
     * 音频直播间
     */
    ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY,
    /**
     * This run up to ISSUE_STOP_AUDIO_ROOM_STREAM follows the audio-room comment, with no per-key
     * comments.
     */
    ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY,
    ISSUE_PLAY_STREAM_NOT_LOGIN,
    ISSUE_PLAY_STREAM_CUSTOM_URL_NOT_LOGIN,
    ISSUE_STOP_STREAM_NOT_LOGIN,
    ISSUE_AUDIO_MANY_CHAT_PUBLISH_SUCCESS,
    ISSUE_PLAY_AUDIO_ROOM_STREAM,
    ISSUE_STOP_AUDIO_ROOM_STREAM,

    ISSUE_AUDIO_MIC_PERMISSION_SUCCESS,
    ISSUE_AUDIO_SOUND_LEVEL,

    ISSUE_AUDIO_CHAT_SPEAKING,

    /**
     * The second word starts with a lowercase l. name() returns exactly this spelling, and valueOf
     * with the all-capitals form throws IllegalArgumentException.
     */
    ISSUE_lIANMAI_SND_AGREE,

    ISSUE_SHOW_SEND_MESSAGE_GIFT_DIALOG,
    /***
     * 星聊直播间
     */
    ISSUE_STAR_AUDIO_CHAT_START,
    /**
     * Uncommented keys under the comment above ISSUE_STAR_AUDIO_CHAT_START, running to
     * ISSUE_NOTIFY_LIANMAI_PK_STOP.
     */
    ISSUE_STAR_AUDIO_CHAT_PUBLISH_SUCCESS,
    ISSUE_STAR_AUDIO_MIX_STREAM,
    ISSUE_STAR_AUDIO_DEL_MIX_STREAM,
    ISSUE_NOTIFY_STAR_LIVE_SETTING,
    ISSUE_NOTIFY_HANDLE_LINKME_PARAM,
    ISSUE_NOTIFY_AUDIO_ROOM_LIVE_TITLE,
    ISSUE_NOTIFY_KTV_ROOM_LIVE_TITLE,
    ISSUE_NOTIFY_LIANMAI_PK_INFO,
    ISSUE_NOTIFY_LIANMAI_PK_STOP,
    /**
     * 语音聊天室隐藏视频，pp语音直播间:speak tips 消失动画结束
     */
    ISSUE_NOTIFY_HIDDEN_VIDEO_WAVE,
    //新红包已发布
    ISSUE_NOTIFY_NEW_LUCKY_BOX,
    //红包消息处理
    ISSUE_NOTIFY_BOX_MESSAGE,
    //红包消息接收处理
    ISSUE_NOTIFY_BOX_JS_MESSAGE,
    /**
     * ISSUE_NOTIFY_VIEWMODEL_REFRESH and ISSUE_NOTIFY_LUCKY_BOX_REMAINING have no comments. The
     * comment above applies to ISSUE_NOTIFY_BOX_JS_MESSAGE only.
     */
    ISSUE_NOTIFY_VIEWMODEL_REFRESH,
    ISSUE_NOTIFY_LUCKY_BOX_REMAINING,
    /**
     * 显示公告
     */
    ISSUE_SHOW_OFFITIAL_PRENOTICE,
    /**
     * LIVEON and LIVEOFF share the notice comment with ISSUE_SHOW_OFFITIAL_PRENOTICE. OFFITIAL is
     * the spelling valueOf expects for all three.
     */
    ISSUE_SHOW_OFFITIAL_LIVEON,
    ISSUE_SHOW_OFFITIAL_LIVEOFF,

    ISSUE_SHOW_FREE_GIFT_DLG,
    ISSUE_RECEIVE_FREE_GIFT_SUCCESS,

    ISSUE_AUDIO_CHAT_CLOSE_MIC,
    ISSUE_AUDIO_CHAT_EXIT_AUDIO_CHAT,
    ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE,
    ISSUE_NOTIFY_JOIN_CHAT_SELF,
    ISSUE_NOTIFY_SET_EMOJI_MSG,
    ISSUE_NOTIFY_AUDIO_ROOM_CLOSE,
    ISSUE_PRE_PLAY_NEXT_VIDEO,

    /**
     * 新手任务
     */
    /*重新刷新列表*/
    ISSUE_REFREASH_USER_TASK_LIST,
    /*关闭任务弹窗*/
    ISSUE_USER_TASK_DIALOG_DISMISS,
    /*显示免费礼物*/
    ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG,
    /*显示红包*/
    ISSUE_USER_TASK_SHOW_RED_PACKET_DIALOG,
    /*强制弹窗*/
    ISSUE_USER_TASK_SHOW_FINISH_POP,

    /*显示通用付费窗口*/
    ISSUE_SHOW_LIVE_PAY_DLG,

    /*验证短信验证码成功*/
    ISSUE_VERIFY_PHONE_SUCCESS,
    /*重新刷新游戏链接*/
    ISSUE_NOTIFY_H5_GAME_RELOAD_URL,
    /*关闭游戏*/
    ISSUE_NOTIFY_H5_GAME_CLOSE,

    //播客房间连麦
    ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE,
    /**
     * The private keys up to ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START sit under the comment above
     * ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE, each as its own constant.
     */
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_INVITE,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_CONFIRM,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_REFUSE,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_OFFICAL_STOP,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT,
    ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START,

    //打开or关闭 隐身
    ISSUE_ENTER_OR_LEAVE_PRIVATE_ROOM,
    /**
     * ISSUE_CLOSE_SEND_GIFT_PANEL and ISSUE_SHOW_COMMON_PAY_PANEL follow the private-room toggle
     * comment but are not described by it.
     */
    ISSUE_CLOSE_SEND_GIFT_PANEL,
    ISSUE_SHOW_COMMON_PAY_PANEL,
    //打开二衡送礼弹窗
    ISSUE_SHOW_CHARGE_GIFT_DIALOG,

    //KTV
    ISSUE_KTV_ROOM_SING_START_NOTIFY,
    /**
     * The KTV run ends at ISSUE_KTV_ROOM_OPER_ON_OFF_NOTIFY. ISSUE_KTV_SINGER_USER_UPDATE uses
     * ISSUE_KTV_ without ROOM_, so a prefix match on ISSUE_KTV_ROOM_ misses it.
     */
    ISSUE_KTV_ROOM_OPER_SONG_NOTIFY,
    ISSUE_KTV_ROOM_PICKED_SONG_COUNT_NOTIFY,
    ISSUE_KTV_ROOM_JOIN_KTV_ROOM,
    ISSUE_KTV_ROOM_SET_PLAYER_VIDEO_VIEW,
    ISSUE_KTV_ROOM_SET_REMOTE_VIDEO_VIEW,
    ISSUE_KTV_ROOM_ON_OFF_NOTIFY,
    ISSUE_KTV_SINGER_USER_UPDATE,
    ISSUE_KTV_ROOM_STOP_KTVING,
    ISSUE_KTV_ROOM_REFRESH_STREAM,
    ISSUE_KTV_ROOM_CHAT_OPER_NOTIFY,
    ISSUE_KTV_ROOM_OPER_ON_OFF_NOTIFY,

    /**
     * 支付结果通知
     */
    ISSUE_PAY_SUCCESS_NOTIFY,

    ISSUE_UPDATE_LIVE_CHAT_TO,

    /**
     * 刷新支付金额
     */
    ISSUE_GET_USER_PAYCOUNT_SUCCESS,

    /**
     * 获得朗姆币数量
     */
    ISSUE_GET_LEMON_SUCCESS,
    /**
     * Uncommented. The comment above covers ISSUE_GET_LEMON_SUCCESS only.
     */
    ISSUE_FIRSTFRAME_DECODE_SUCCESS,

    //显示隐藏搜索结果输入法
    ISSUE_SEARCH_HIDE_INPUT,
    //分享完成
    SHARE_COUNT_CHANGE,
    /**
     * A separate key from ISSUE_WECHAT_SHARE_FINISH far above. The two are related by name but far
     * apart in ordinal.
     */
    ISSUE_QQ_SHARE_FINISH,
    //命令窗口
    ISSUE_UPDATE_COMMAND_BOX,
    //互动房间关闭
    ISSUE_NOTIFY_CLOSE_HUDONG_ROOM,
    //互动房间离开麦
    ISSUE_NOTIFY_CLOSE_HUDONG_DOWN_MIC,
    //互动房间主播关闭房间
    ISSUE_HUDONG_HOSTER_CLOSE_ROOM,
    /**
     * 完成任务通知
     */
    ISSUE_STAR_TASK_COMPLETE,
    /**
     * 发出第一个机器人消息通知
     */
    ISSUE_SEND_FIRST_ROBOTMSG,
    /*刷新任务状态，有可能完成不需要弹窗*/
    ISSUE_NOTIFY_USERTASK_STATUS,
    /*推出zego房间*/
    ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM,
    /**
     * 七夕发糖果整点开始
     */
    ISSUE_GM_TV_START,
    /**
     * ISSUE_GM_TV_END and ISSUE_GM_TV_AWARD_UPGRADE close the group opened by ISSUE_GM_TV_START.
     */
    ISSUE_GM_TV_END,

    ISSUE_GM_TV_AWARD_UPGRADE,

    /*是否显示优先级跟音质*/
    ISSUE_VISIBLE_PRIORITY,
    /*经纪人个人中心点击主播榜*/
    ISSUE_BROKER_STAR_LIST_BTN,
    /*中秋音乐状态回调*/
    ISSUE_MIDAUTUMN_GIFTINFO,
    /*红包*/
    ISSUE_MIDAUTUMN_REDPACKET,
    /*短信验证码*/
    ISSUE_SMS_CODE,
    /**
     * 打开房间收到moba游戏回调消息，重刷游戏
     */
    ISSUE_GAME_FIGHT_START,
    /**
     * ISSUE_GAME_FIGHT_END and ISSUE_GAME_SMALL_QUEUE follow the comment for
     * ISSUE_GAME_FIGHT_START and have none of their own.
     */
    ISSUE_GAME_FIGHT_END,
    ISSUE_GAME_SMALL_QUEUE,
    /**
     * 会战伤害值
     */
    ISSUE_DAMAGE_RANKING,
    /**
     * 会战伤害值Top 10
     */
    ISSUE_DAMAGE_TOPTEN_RANKING,
    /**
     * 会战怪物 伤害推送
     */
    ISSUE_GAME_MILESTONE,

    /**
     * 轮盘屏幕布局改变
     */
    ISSUE_MESSAGE_CONTROL_LAYOUTCHANGE,
    /**
     * Differs from ISSUE_MESSAGE_CONTROL_LAYOUTCHANGE only in letter case, yet it is a separate
     * constant with its own ordinal. == never matches the two, and valueOf returns one or the
     * other by exact case.
     */
    ISSUE_Message_Control_LayoutChange,
    /**
     * 回收屏幕 移除怪物
     */
    ISSUE_MONSTER_RECYCLE,
    /**
     * 会战怪物战斗结果 推送
     */
    ISSUE_GONGHUIZHAN_RESULT,
    /**
     * 广播开启会战（会战倒计时开始）
     */
    ISSUE_GONGHUIZHAN_START,
    /*
    **启动定时器
     */
    ISSUE_GAME_START_TIMER,
    /**
     * 会战倒计时信息
     */
    ISSUE_GAME_RESET,
    /*
     * 怪物状态
     */
    ISSUE_SET_MONSTER_STATE,
    /*
     * 怪物之间绑定关系
     */
    ISSUE_SET_MONSTER_BINDING,
    /*
    **公会战
     */
    ISSUE_GONGHUIZHAN,
    /*
    **怪物窗口消失后没有其它怪物补齐, 立即通知可以销毁广播帧动画
     */
    ISSUE__MONSTER_LUCKY_GIFT,
    /*用户点击我的往期*/
    ISSUE_OLDUSER_GUIDE_TO_MY_COUNT,
    /*设置用户页面头部的移动距离*/
    ISSUE_SCROLL_HEAD_MOVE_PRECENT,
    /*送礼引导调用画框*/
    ISSUE_GAME_GUIDE_GIFT_IMG,

    /**
     * h5快用点击取消或注销时，关闭h5页面
     */
    ISSUE_NATIVE_CLOSE_WEBVIEW,
    /**
     * The three ISSUE_JS_CLOSE_WEBVIEW_ keys share one comment with ISSUE_NATIVE_CLOSE_WEBVIEW.
     * Each is a distinct constant, so matching one never matches the others.
     */
    ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO,
    ISSUE_JS_CLOSE_WEBVIEW_UPDATE,
    ISSUE_JS_CLOSE_WEBVIEW_DISAGREE,

    /***快用登录***/
    ISSUE_FLINT_APP_PUBLIC_SUCCESS,
    /**
     * The FLINT keys form one block: a success and failure pair, then a hybrid-link success key.
     */
    ISSUE_FLINT_ANDROID_SUCCESS,
    ISSUE_FLINT_ANDROID_FAILURE,
    ISSUE_FLINT_APP_HYBRID_LINK_SUCCESS,

    /*** 周年庆 港澳台VIP赠送 **/
    ISSUE_FESTIVAL_PAY_AWARD,


    //通知搜索跳转到某个tab
    ISSUE_SEARCH_RESULT_INDEX,
    ISSUE_SEARCH_CONTENT,

    //登录流程相关通知
    ISSUE_LOGIN_FINISH_TO_MAIN,
    /**
     * ISSUE_LOGIN_BACK_FRAGMENT and ISSUE_LOGIN_REPLACE_FRAGMENT continue the login-flow group
     * begun by ISSUE_LOGIN_FINISH_TO_MAIN.
     */
    ISSUE_LOGIN_BACK_FRAGMENT,
    ISSUE_LOGIN_REPLACE_FRAGMENT,

    /**
     * The ONELOGIN pair falls inside the same login group, with a token step named in each
     * constant.
     */
    ISSUE_LOGIN_ONELOGIN_PRETOKEN,
    ISSUE_LOGIN_ONELOGIN_TAKETOKEN,

    //打开私聊
    ISSUE_OPEN_PRIVATE_CHAT,
    /** 声优**/
    ISSUE_MASTER_RECOMMEND,
    /**
     * ISSUE_MASTER_INVITE, ISSUE_MASTER_ACCEPT and ISSUE_TASK_WITH_NEW follow
     * ISSUE_MASTER_RECOMMEND without comments. The last one uses a different prefix.
     */
    ISSUE_MASTER_INVITE,
    ISSUE_MASTER_ACCEPT,
    ISSUE_TASK_WITH_NEW,

    //Token刷新成功
    ISSUE_KEY_TOKEN_REFRESH_COMPLETE,
    //Token刷新失败
    ISSUE_KEY_TOKEN_REFRESH_FAIL,

    //打开直播间快速查看
    ISSUE_SHOW_LIVE_RANK_DIALOG,
    /*爱情团单独打开*/
    ISSUE_SHOW_LOVEGROUP_RANK_DIALOG,
    /**历史打开的dialog**/
    ISSUE_SHOW_HISTORY_RANK_DIALOG,
    /*销毁苏特打开DIALOG*/
    ISSUE_DISMISS_LIVE_RANK_DIALOG,


    //服务器时间更新成功
    ISSUE_SERVER_TIME_SUCCESS,

    /**
     * Failure counterpart of ISSUE_SERVER_TIME_SUCCESS, directly after it in order.
     */
    ISSUE_SERVER_TIME_FAILED,

    /**
     * Four room-scroll keys with adjacent ordinals. ISSUE_ROOM_SCROLLIDEL is the spelling valueOf
     * requires.
     */
    ISSUE_ROOM_SCROLLUP,
    ISSUE_ROOM_SCROLLDOWN,
    ISSUE_ROOM_SCROLLIDEL,
    ISSUE_ROOM_SCROLLTIP,

    ISSUE_ROOM_SCREENSIZE_CHANGE,

    /**
     * ONDESTORY is the spelling that name() returns and valueOf expects.
     */
    ISSUE_ROOM_ONDESTORY,

    /**
     * The click and long-click gift-send keys are separate constants with adjacent ordinals.
     */
    ISSUE_ROOM_GIFT_SEND_CLICK,
    ISSUE_ROOM_GIFT_SEND_LONG_CLICK,

    ISSUE_CHANGE_BOTTOM_EDITSELF,

    /*发送礼物失败后，点击编辑框发送*/
    ISSUE_SEND_GIFT_FAILED,

    ISSUE_LEVEL_UP,
    /*更改编辑框鲜花数*/
    ISSUE_CHANGE_BOTTOM_EDIT_NUM,

    ISSUE_LIST_REFRESH,

    ISSUE_LOVE_GROUP_SUCCESS,

    ISSUE_HIDE_ROOMHOSTPIC,

    //游戏关闭
    ISSUE_GAME_CLOSE_FIGHT,

    /**关闭送礼弹窗*/
    ISSUE_DISMISS_ROOM_GIFT_DIALOG,
    /**调整视频布局*/
    ISSUE_ADJUST_ROOMVIDEO_INDEX,
    /**显示美颜控制面板**/
    ISSUE_SHOW_BEAUTY_CONTROL_VIEW,
    /**显示道具面板**/
    ISSUE_SHOW_ANIMOJI_CONTROL_VIEW,
    /**显示功效控制面板**/
    ISSUE_SHOW_EFFICACY_CONTROL_VIEW,
    /**控制面板消失**/
    ISSUE_SHOW_BEAUTY_VIEW_HIDE,

    /**直播间切换摄像头**/
    ISSUE_SWITCH_CAMERA,

    /**连麦点击关闭按钮**/
    ISSUE_LIVE_CLICK_CLOSE,

    /**更改麦克风**/
    ISSUE_ENABL_EMIC,

    /**更改摄像头**/
    ISSUE_ENABL_CAMERA,

    /**设置画面镜像**/
    ISSUE_ENABLE_VIDEO_MIRROR_MODE,

    /**音频房间窗口不可见**/
    ISSUE_AUDIO_USER_VISIBLE,

    /**礼物不够了 刷新**/
    ISSUE_BAG_GIFT_NOTENOUGH,

    /**摄像头状态
     * 1.说明：Android    6020-禁止使用摄像头  6021-切换摄像头失败     6022-开启摄像头失败     6023-关闭摄像头失败  6024-打开麦克风失败  6025-关闭麦克风失败
     * 2.说明：IOS        6003     没有视频权限   6004    没有音频权限   6005    视频被其他应用占用
     * **/
    ISSUE_DEVICE_STATUS,

    /**双人连麦教程**/
    ISSUE_SHOW_LIANMAIHELP_DIALOG,
    /*推荐*/
    ISSUE_NOTICE_RECOMM,
    /**点中开箱的礼物**/
    ISSUE_UPDATE_GIFT_OPENED,
    /**风控-导致不能进入直播间**/
    ISSUE_USE_RISK_UNPASS,
    /**
     * The comment above covers ISSUE_USE_RISK_UNPASS only. This key has none.
     */
    ISSUE_BIND_PHONE_SUCCESS,
    /*刷新房间风控*/
    ISSUE_REFRESH_RISK,
    /*第一次进入直播间延迟加载礼物*/
    ISSUE_LIVE_START_DELAY,
    /*用户信息刷新通知*/
    ISSUE_INFO_REFRESH,
    /*Android 全面屏、刘海屏 修复浏览器头部空白间隙$*/
    ISSUE_WEB_STATUS_BAR_FIX,
    /*选择彩色文字*/
    ISSUE_SELECT_CHAT_TAG,
    /**更新PK送礼物**/
    ISSUE_DRAW_PK_GIFT,
    /**更新引导送礼物**/
    ISSUE_DRAW_NEW_USER_GIFT,
    /**刷新礼物，解决流式布局 单双个刷新失败的问题**/
    ISSUE_GIFT_REFRESH,
    /**调用server/user/goingToLeaveLiveRoom.action**/
    ISSUE_USER_GOING_2_LEAVE_ROOM,
    /**修改青少年模式**/
    ISSUE_YOUITH_MODE_40_DELAY,
    /**打开重新校验青少年模式弹窗**/
    ISSUE_OPEN_VERTIFY_DIALOG,
    /**重新检测青少年模式**/
    ISSUE_YOUITH_MODE_RECHECK,
    /*更新房间信息**/
    ISSUE_ROOM_REFRESH,
    /* 房间风控进入房间时候提示框 */
    ISSUE_ROOM_REFRESH_LOADING,
    /* 弹出H5播放器 */
    ISSUE_SHOW_H5_WEB_VIEW,
    /* 隐藏H5播放器 */
    ISSUE_HIDE_H5_WEB_VIEW,

    /**礼物引导后刷新礼物**/
    ISSUE_REFRESH_NEW_USER_GIFT,
    /**活动挂件显示开箱活动**/
    ISSUE_SHOW_GIFT_SWITCHBUTTON,
    /* 弹出直播前预览界面 */
    ISSUE_OPEN_PREVIEW,
    /* 是否弹出连麦对话框 */
    ISSUE_LIVE_OPEN_CONTROL,
    /**刷新连麦UI**/
    ISSUE_CHECK_MIC_STATE,
    /**主播推流成功**/
    ISSUE_USER_START_STREAM,
    /**正向强制刷新房间信息*/
    ISSUE_INFO_REPULL,
    /**
     * Follows ISSUE_INFO_REPULL under one comment. The two are distinct constants, not aliases.
     */
    ISSUE_ROOM_INFO_REPULL,
    //============================= 分段直播==============================
    //邀请
    ISSUE_STAGE_INVITE,
    //推流变化
    ISSUE_STAGE_STREAM_CHANGE,
    //pk推流变化
    ISSUE_MULTI_PK_STREAM_CHANGE,
    //pk数值变化
    ISSUE_MULTI_PK_PK_VALUE_CHANGE,
    //上麦或下麦成功
    ISSUE_STAGE_AGREE,
    //拒绝
    ISSUE_STAGE_REJECT,
    //index变化
    ISSUE_STAGE_INDEX_CHANGE,
    //用户向进入推流逻辑
    ISSUE_STAGE_STAGE_WARNING,
    //推流失败提示
    ISSUE_STAGE_PUSH_FAIL,
    //rtmp前往开器失败，回到播放状态
    ISSUE_STAGE_START_PLAY,
    //选择彩条
    ISSUE_CHAT_TAG_SELECT,
    //刷新心跳pk等级显示
    ISSUE_FAMILY_MEMBER_INFO_CHANGE,
    //刷新我的爱情团
    ISSUE_REFRESH_LOVE_GROUP,

//=================================== 连麦V3新增通知====================================
    //请求连麦邀请列表
    ISSUE_REFRESH_LIANMAI_INVITELIST,

    //邀请其他房间主播连麦
    ISSUE_LIANMAI_INVITE_V3,

    //同意连麦
    ISSUE_LIANMAI_AGREE_V3,

    //拒绝连麦
    ISSUE_LIANMAI_DISAGREE_V3,

    //开始连麦推流拉流
    ISSUE_LIANMAI_MIXFlow_V3,

    //开始拉取用户流
    ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING,

    //结束连麦
    ISSUE_LIANMAI_END_V3,

    //主播断开连麦
    ISSUE_LIANMAI_BROKE_V3,

    //用户被禁麦
    ISSUE_LIANMAI_MIC_MUTE_V3,

    //刷新连麦服务结束时间
    ISSUE_LIANMAI_MICING_REFRESH,
    //用户点击音频连麦
    ISSUE_USER_AUDIO_LIANMAIV3_MODE,
    //APK 开始下载
    ISSUE_APK_DOWNLOAD_START,
    //APK下载完成
    ISSUE_APK_DOWNLOAD_FINISH,
    //APK 下载进度
    ISSUE_APK_DOWNLOAD_PROGRESS,
    //APK 下载失败
    ISSUE_APK_DOWNLOAD_ERROE,

    //=============多人PK===========
    //连接多人pk斗舞
    ISSUE_MULTI_PK_REPULL,

    //推流拉流进度变化
    ISSUE_MULTI_PK_PROGRESS_CHANGE,

    //多人PK进入房间
    ISSUE_MULTI_PK_ENTER_ROOM,

    //多人PK强制下麦
    ISSUE_MULTI_PK_STAFF_FORCE_OFF,

    //多人PK警告主播下麦
    ISSUE_MULTI_PK_STAFF_WARN,

    //获取锁定的channelId
    ISSUE_MULTI_PK_INVITE_NOTIFY,

    //多人PK邀请
    ISSUE_MULTI_PK_INVITE,

    //取消连麦pk
    ISSUE_MULTI_PK_INVITE_CANCEL,

    //pk弹窗info刷新
    ISSUE_SHOW_PK_INFO_DIALOG,

    //通知划线面板
    ISSUE_MULTI_PK_LINE_NOTIFY,

    //节目单
    ISSUE_STAGE_PROGRAM_UPDATE,

    //收藏操作
    ISSUE_STAGE_COLLECT,

    ISSUE_STAR_LIVE_ON_TIPS,

    //多人PK匹配完成
    ISSUE_MULTI_PK_MATCH,

    //修改神豪开始信息成功
    ISSUE_SHENHAO_MODIFYINFO_CHANGE,

    //神豪改名成功
    ISSUE_SHENHAO_NAME_CHANGE,

    //神豪签名修改成功
    ISSUE_SHENHAO_SIGNUATE_CHANGE,


    //多人pk无主播断开
    ISSUE_MULTI_PK_NO_HOST_CANCEL,

    //多人pk拉流失败 超过10次重拉
    ISSUE_MULTI_PK_PROGRESS_FAILURE,

    //定向消息:双人PK开始和结束通知
    ISSUE_HAS_LIVE_BROADCAST_PERMISSION,
    /**
     * Uncommented. The comment above describes ISSUE_HAS_LIVE_BROADCAST_PERMISSION.
     */
    ISSUE_SHENHAO_LIANMAI_MODE,

    //大R用户------------------------------------------------------------------------------------------------------
    //开播成功
    ISSUE_BIGR_LIVE_ON,
    //下播成功
    ISSUE_BIGR_LIVE_OFF,
    //同步强制关闭流到本地
    ISSUE_BIGR_STOP_LIVE_LOCAL,
    //麦唯属性获取
    ISSUE_BIGR_MIC_OPTIONS,

    ISSUE_BIGR_INVITE,
    //连麦 流程参数改变
    ISSUE_BIGR_CANCEL_INVITE,
    /**
     * The keys from here through ISSUE_BIGR_STAR_ONLIVE_TARGET have no comments. The comment above
     * names ISSUE_BIGR_CANCEL_INVITE only.
     */
    ISSUE_BIGR_REFUSE_INVITE,
    ISSUE_BIGR_REFRESH,
    ISSUE_BIGR_REFRESH_SUCCESS,
    ISSUE_BIGR_TOLIVE_ON,
    ISSUE_BIGR_STAR_ONLIVE_SOURCE,
    ISSUE_BIGR_STAR_ONLIVE_TARGET,
    //推流失败,定向到 源主播
    ISSUE_BIGR_STREAM_BREAK,

    //任务窗口与红包窗口控制
    ISSUE_TASK_WINDOW_CONTROL,
    /**
     * These keys up to ISSUE_OPEN_STAR_MENU follow the window-control comment and have no comments
     * of their own.
     */
    ISSUE_DELAY_INIT,
    ISSUE_OPEN_PUBLIC_CHAT,
    ISSUE_OPEN_GIFT_DIALOG,
    ISSUE_CLOSE_ROOM,
    ISSUE_OPEN_TASK_MENU,
    ISSUE_OPEN_STAR_MENU,

    /**
     * 组合送礼
     */
    ISSUE_CLICK_COMBOVIEW,
    ISSUE_SHOW_COMBOVIEW,
    //直播间退到后台统一减少被触发事件
    //======
    ISSUE_STAGE_PK_SHOW_TIME_DIALOG,
    /**
     * Paired with ISSUE_STAGE_PK_SHOW_TIME_DIALOG below the separator comment.
     */
    ISSUE_STAGE_PK_STATUS_CHANGE,
    /**打开消息view*/
    ISSUE_OPEN_MESSAGE_VIEW,
    /**关闭消息view*/
    ISSUE_CLOSE_MESSAGE_VIEW,
    /**关闭游戏页面*/
    ISSUE_CLOSE_GANME_PAGE,
    /**内存警告*/
    ISSUE_LOW_MEMORY,
    /**web加载完成*/
    ISSUE_START_LOAD_WEB,
    /**登录成功后 将不在线-》在线*/
    ISSUE_CHAT_GO_ONLINE,
    /**丘比特消息*/
    ISSUE_CUPID_UNREAD,
    /**关闭消息页面*/
    ISSUE_CLOSE_IMPAGE,
    ISSUE_CLOSE_IM_PAGE_HALF,
    /**爆出譕礼*/
    ISSUE_LUCKY_GIFT_REWARD,
    /**更新jump_url*/
    ISSUE_UPDATE_SERVICES_URL,
    /**删除普通一箱礼物*/
    ISSUE_LUCKY_GIFT_PKMODE_CHANGE,
    ISSUE_MULTI_PK_LADDER_RESULT,

    ISSUE_LOAD_BROADCAST_THUMB,

    ISSUE_NEWUSER_TASK_ENTER_REFRESH,
    /**新手任务定时*/
    ISSUE_NEWUSER_TASK_UPDATE_SEC,
    /**展示弹窗*/
    ISSUE_SHOW_TASK_DIALOG,    ISSUE_HEART_REFRESH,
    /**
     * Two constants share the line above: ISSUE_SHOW_TASK_DIALOG, then ISSUE_HEART_REFRESH. Each
     * has its own ordinal, so this key's ordinal is one more than ISSUE_HEART_REFRESH's.
     */
    ISSUE_GIFT_GUIDE_STEP,
    /**热度展示Title为开播后多长时间，*/
    // "Live_LiveHeatPopup关闭 热度动画关闭 反之 多久后热度动画    ，例如：LiveLiveHeatPopup开启 30秒后热度动画
    ISSUE_SHOW_HEAT_NUM_ANIM,    // 直播间火焰/热度 显示开始动画弹窗
    ISSUE_HEAT_NUM_CHANGE,    // 直播间火焰/热度 值改变时通知
    ISSUE_PRIVATE_CHAT_CONVERT_CAMERA, //转换前后置摄像头
    ISSUE_PRIVATE_CHAT_SWITCH_TEXTURE, //视频流贴图切换
    ISSUE_PRIVATE_CHAT_ON_OFF_CAMERA, //开关摄像头
    ISSUE_PRIVATE_CHAT_ON_OFF_VOICE, //开关麦克风
    ISSUE_PRIVATE_CHAT_HANG_UP, //挂断推流拉流
    /**
     * Follows ISSUE_PRIVATE_CHAT_HANG_UP directly and has no trailing comment.
     */
    ISSUE_PRIVATE_CHAT_HANG_UP_SUCCESS,
    ISSUE_PRIVATE_CHAT_FORCE_HANG_UP_FOR_GAME,//游戏挂断
    PP_ISSUE_PRIVATE_CHAT_CHECK_BEAUTIFUL_FACE_VISIBLE, //判断美颜入口是否显示
    /**
     * Uncommented. RECIVE is the spelling shared by this run of keys and the one valueOf expects.
     */
    ISSUE_RECIVE_PP_PICK,
    ISSUE_RECIVE_PP_SYSTEM_PICK, //收到系统排麦推送
    ISSUE_RECIVE_PP_PUSH_STREAM, // 接收主播推流
    ISSUE_RECIVE_PP_PULL_STREAM, // 接收主播拉流
    ISSUE_RECIVE_PP_REJECT, // 拒接
    ISSUE_RECIVE_PP_PICK_END, // 主播 挂断 放
    PP_ISSUE_PICK_RENEW,            ////被叫通话续费重复继续通话
    PP_ISSUE_PICK_CALL_STATUS_UPDATE, //通话状态变更
    PP_ISSUE_BALANCE_NOT_ENOUGH,//余额不足，停止通话
    /**
     * Carries the same trailing comment as PP_ISSUE_BALANCE_NOT_ENOUGH but is a separate constant,
     * so a comparison against one never matches the other.
     */
    PP_ISSUE_BALANCE_NOT_ENOUGH_FOR_FLOAT_VIEW,//余额不足，停止通话
    ISSUE_OPEN_H5_DEBUG_WINDOW, //H5的DEBUG界面
    PP_ISSUE_LIVE_CLOSE, //关闭直播

    ISSUE_HEAT_FIRE_CHANG, //显示隐藏热度指数
    ISSUE_REFRESH_BAG_POP_NUM, //刷新背包显示数目
    ISSUE_IS_NEWUSER_ROLE, //是否是new_user_role 显示特效
    ISSUE_MONSTER_IS_COMING, //掌门人气回来了

    //NEW APP
    MATCHING_PUSH_STREAM,//快速匹配拉流推流成功 会自动拉主播发来的流 开始通话
    MATCHING_FAST_STREAM,//快速匹配组装成功 会自动拉主播发来的流 开始通话
    SPEED_MATCH_RESULT,//快速匹配结果

    PP_ISSUE_SWITCH_FRIENDS_TAB, //切换到好友tab
    PP_ISSUE_ATTENTION_USER, //关注用户
    PP_ISSUE_CANCEL_ATTENTION_USER, //取消关注

    PICK_ILLEGAL,//违规发布推送 消息通知 排麦中断
    PAY_CHAT_CALL_BACK,//计费通话会话回拨
    PP_REQUEST_TAKE_SEAT,//游客申请上麦通知，仅房主收到该消息
    //语聊房相关
    PP_VOICE_ROOM_SEAT_BILL_UPDATE,//语聊房更新座位状态
    PP_VOICE_ROOM_INVITE_SEAT,//语聊房邀请上麦
    PP_VOICE_ROOM_OPEN,//语聊房开播推流
    FAMILY_ROOM_APPLY_SEAT_FAIL,//语聊房上麦失败
    PP_VOICE_ROOM_CLOSE,//语聊房停播推流
    PP_VOICE_ROOM_AGAIN_ENTER,//语聊房再次进入直播间（已在直播间内）
    PP_ENTER_LIVE_ROOM,//进入直播间
    PP_VOICE_ROOM_INFO_CHANGE,//语聊房直播间管理后台设置项变更回调（现支持直播间名称、背景图、开播主题、开播封面图）
    /**
     * Carries the same trailing comment as PP_VOICE_ROOM_INFO_CHANGE but uses the FAMILY_ROOM_
     * prefix and is a distinct constant.
     */
    FAMILY_ROOM_REFRESH_INFO,//语聊房直播间管理后台设置项变更回调（现支持直播间名称、背景图、开播主题、开播封面图）
    PP_VOICE_ROOM_TAKE_SEAT_SUCCESS,//语聊房用户上麦成功
    PP_VOICE_ROOM_AUDIO_STATUS_UPDATE,//上麦用户音频状态变更
    PP_VOICE_ROOM_PULL_STREAM,//拉流
    PP_VOICE_ROOM_LEAVE_SEAT,//语聊房用户下麦

    PP_ISSUE_SOCKET_CONNECT_SUCCEED, //socket连接成功;
    PP_ENABLE_PICK_TIME, //接通计时
    PP_DYNAMIC_USER_THUMB, //点赞
    PP_DYNAMIC_DELETE, //删除
    PP_H5_ALI_PAY, //支付成功
    PP_H5_ALI_WHECHAT, //微信支付成功
    PP_H5_SHARE, //分享成功
    PP_H5_POSTER_SHARE, //海报分享
    PP_H5_LINK_SHARE, //链接分享
    PP_TO_LOT_MATCHING, //前往抽选匹配
    PP_SEX_SELECT_SUCCEED, //选择性别成功，
    PP_H5_RELOAD, //关闭当前页面并刷新前一个网页
    /**
     * Same trailing comment as PP_H5_RELOAD. It is still a separate constant with the next
     * ordinal.
     */
    PP_H5_RELOAD_I, //关闭当前页面并刷新前一个网页
    PP_RUN_WAY_MESSAGE,//跑马灯
    PP_VIDEO_WALL_MESSAGE,//视频墙
    PP_SHOW_EGGS_GAME, // 砸福蛋游戏
    PP_SHOW_SHUIHU_GAME, // 水浒游戏
    PP_SHOW_BLIND_BOX_GAME, // 盲盒游戏
    /**
     * From here to PP_SMALL_GAME_START, most PP_ keys have no comments, so their names are all
     * that describes them.
     */
    PP_REFRESH_USER_INFO,
    PP_REFRESH_FAMILY_LIST,

    PP_UPLOAD_PIC,
    PP_KICK_FAMILY_MESSAGE,
    PP_GROUP_SEND_WELCOME,
    PP_GROUP_SHOW_USER_CARD,
    PP_GROUP_SHOW_GIFT_CARD,
    PP_SHOW_GIFT_DIALOG,
    PP_REFRESH_GROUP_USER_INFO,
    PP_START_RED_PACKET_ACTIVITY,
    PP_FILTER_USER_LIST,

    PP_CALL_VIDEO,
    PP_GET_RED_PACKET,
    PP_CHRISTMAS_INVITE_USER,
    PP_CHRISTMAS_ACTIVITY,
    PP_FRAUD_PREVENTION_GUIDELINES,
    PP_SET,
    PP_ENTER_LOVE_HOUSE_HOME_PAGE,
    /**
     * The double underscore is part of the name. name() and valueOf keep it as written.
     */
    PP_ENTER_ANNIVERSARY__PAGE,
    PP_OPEN_LOVE_HOUSE_SUCCESS,
    PP_TO_LIVE_VIDEO,
    PP_GROUP_MUTE,
    PP_BIND_WX,
    PP_FAMILY_ANNOUNCEMENT_UPDATE,
    PP_MESSAGE_TAB_SWITCH,
    PP_SYSTEM_CALENDAR,
    PP_SMALL_GAME_START,//开始小游戏

    PP_GAME_FESTIVAL_SHARE,
    PP_H5_GAME_FESTIVAL_SHARE,

    //融云消息拓展
    RC_MSG_EXPANSION_UPDATE,//消息拓展更新

    //PP视频 zego新增通知
    ZEGO_PLAY_TEXTURE_VIEW_UPDATE, //填充视频布局
    /**
     * Trailing comments here use the ZEGO_ prefix. ISSUE_SHOW_GAME_LIVE_PAY_DLG, two keys below,
     * is a separate ISSUE_ key from ISSUE_SHOW_LIVE_PAY_DLG much earlier.
     */
    ZEGO_CALL_PP_LIVE_PAGE_FROM_BACKGROUD, //切到前台回到直播页面 会执行fgmMangerHelp
    ZEGO_CALL_VIDEO_CONN_SUCCESS,//根据不同通话类型调接口标记推流接通和断开
    ISSUE_SHOW_GAME_LIVE_PAY_DLG,
    ISSUE_CALL_PICK_INVITE_FOR_GAMEING, //游戏中 邀请pk

    /**
     * 大乱斗
     */
    ISSUE_SMALL_GAME_EMOJI_MSG,
    //刷新大乱斗动画
    ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH,
    //关闭大乱斗弹窗(充值和选元宝)
    ISSUE_GAME_KURSAAL_SELECT_DIALOG_CLOSE,

    /**
     * 游戏相关
     */
    UPDATE_HAPPY_USER_LEMON,//开局更新朗姆币余额
    /**
     * Uses the full ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH name plus _NOTIFY, so it is a
     * different constant from the key without the suffix.
     */
    ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH_NOTIFY,//刷新游戏朗姆币信息

    ISSUE_KURSAAL_SHOW_EXCHANGE_DLG,

    /**
     * 余额不足 异常通道回拨以及游戏结算请求 探球统计数据上报请求
     */
    GAME_LIVE_NOTIFY,

    ISSUE_PUBLISH_LOVE_STORY_SUCCESS,//发布情书成功，刷新列表

    /**
     * The five ISSUE_MM_ game keys take adjacent ordinals in the order listed.
     */
    ISSUE_MM_LEAVE_GAME_VIEW,   //mm取消匹配离开游戏
    ISSUE_MM_INVITE_JOIN_GAME,  //mm匹配成功，邀请pk通知
    ISSUE_MM_JOIN_GAME,         //mm匹配成功，允许加入游戏
    ISSUE_MM_MATCH_ERROR_GAME,  //mm匹配异常
    ISSUE_MM_GAME_RESULT_STATUS_SYNC,  //mm游戏结果数据已同步

    PICK_ANTI_HARASSMENT,  //神马反骚扰

    ISSUE_RISK_CONTROL_LIMIT,//mm受限

    /*MM信用分逻辑*/
    //解锁成功，更新UI
    ISSUE_MM_CREDIT_SCORE_RELEASE,
    //信用分恢复时间刷新
    ISSUE_MM_CREDIT_SCORE_CHANGE,
    /** Asks the main screen to check for a new-user reception task. */
    NEW_PP_GUIDE_SHOW_DIALOG,

    /**
     * The semicolon ends the constant list. It is optional while the body has no members, and any
     * property or function added to this enum must come after it.
     */
    ;
}
