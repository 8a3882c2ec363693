/*
 * Declares the identifiers for cached objects as a plain enum with no fields or methods, so each
 * constant is known only by its name and its ordinal. Both are fixed by spelling and by
 * declaration order: inserting a constant shifts the ordinal of every later one, and renaming one
 * changes what name() returns. The grouping comments (general, family, quick chat, nearby, video
 * beauty) are for readers only and mean nothing to the language.
 */
package com.welnotix.android.framework.storage.cache;

/**
 * 对象缓存ID
 */
public enum ObjectCacheID {

    // 对象缓存
    PLAZA_DATA, ROOM_RECOM, MOBILE_ROOM_LIST, ALL_ROOM_LIST, RANK_WEALTH_PREFIX, RANK_GIFT_PREFIX, GIFT_LIST, GROUP_GIFT_LIST, MOBILE_GIFT_LIST, RED_PACKET_LIST, BELL_GIFT_LIST, BAG_GIFT_LIST, LATEST_USED_GIFT_LIST, TEMPORARY_GIFT,
    BADGE_LIST, FAV_STAR_LIST, RECENTLY_VIEW_STAR_LIST, DAY_SIGNED_LIST, USER_INFO, RECOMMEND_PHRASES, USER_PROFILE, RQUIPS_LIST,
    LOGIN_INFOS, ACCESS_TOKEN, ACCESS_TOKEN_RESULT, MOUNT_MALL, ONLINE_VISITOR_COUNT,PRAISED_PHOTO_STATE, SOFA_MAP, MAIL_CONVERSATION_MAP,

    // 家族相关
    MY_FAMILY, NEW_FAMILY_LIST, HOT_FAMILY_LIST, MEMBER_COUNT_FAMILY_LIST, FAMILY_RANK_LIST, FAMILY_RANK_LIST_LAST_WEEK, FAMILY_TOPIC_LIST_BY_ID, FAMILY_STAR_LIST_BY_ID, FAMILY_MEMBER_LIST_BY_ID, FAMILY_INFO_BY_ID, FAMILY_APPLY_RECORD_LIST, CURRENT_FAMILY_DETAIL,

    LAST_CACHE_TIME,
    BELLE_CLOCK,
    CLOCK_STAR_LIST,
    FAV_STAR_ID_LIST,
    COST_LOG,
    TRANSFER_RECORD,
    RECEIVE_GIFT_LOG,
    UNREAD_MSG_COUNT,
    NOTICE_LIST,
    RECHARGE_AWARD,
    PROPERTIES_LIST,
    ACCOUNT_INFO,
    MOBILE_BIND_STATUS, DAY_LOGIN, MY_MOUNT,
    /**
     * RANK_GIFT_KEY_PREFIX and RANK_WEALTH_KEY_PREFIX are constants separate from RANK_GIFT_PREFIX
     * and RANK_WEALTH_PREFIX declared earlier, and compare unequal to them.
     */
    RANK_GIFT_KEY_PREFIX,
    RANK_WEALTH_KEY_PREFIX,
    FAMILY_COST_INFO,
    FRIEND_LIST,
    USER_LIST,
    CHAT_LIST_NEW,
    FRIEND_APPLY_LIST,
    NEW_FRIEND_MESSAGE_LIST,
    MY_MANAGE_STAR_LIST,
    BANNER,
    CATEGORIE,
    MY_GUARD_STARS,
    MY_COLLECT_ROOMS,
    BLACKLIST,
    RED_PACKET_INFO,
    NEW_FRIEND_APPLY_IDS,
    NEW_REMIND_MSG_COUNT,
    NEW_FEEDBACK_MSG_COUNT,
    NEW_SYS_NOTICE_COUNT,
    RECENTLY_CITYS,
    CHEST_GIFT_LIST,
    FAV_FAMILY_LIST,
    LAST_PAY_BANK,
    LAST_PAY_CARD,
    GAME_NAME_LIST,
    SEARCH_HISTORY_WORD,
    APP_LIST_INFO,
    TINKER_PROPERTIES_LIST,
    PROPERTIES_PUBLIC,
    PROPERTIES_HYBRID_LINK,
    PROPERTIES_ANDROID,
    FLINT_UPDATE_CONFIG,
    PROPERTIES_MINI_APP,
    MEME_PUBLIC,
    SPECIAL_GIFT_INFO,
    PROPERTIES_COMMON_PUBLIC,
    WX_MAID_ID_BIND_USER,
    PROPERTIES_ANDROID_TINKER,
    GUESS_FAV_STAR_STAR_ROOM_LIST,
    GUESS_AUDIO_ROOM_LIST,
    HUDONG_ROOM_LIST,
    AUDIO_ROOM_FOLLOW_STAR,
    PROPERTIES_2018YEAR_END_PK,
    GAME_STAGE_PROPS_INFO,
    LIAN_MAI_STATUS_RESULT,
    LIAN_MAI_RECORDS_RESULT,
    SEND_MESSAGE_GIFT_INFO_RESULT,
    AUDIO_ROOM_PRIVATE_STATUS_RESULT,
    ROBOT_CHAT_MANAGER_USER,
    USER_PAY_COUNT,
    USER_HUDONG_ROOM_LIVE_CONFIG,
    DEBUG_CONFIG,
    SEARCH_HISTORY,

    //速聊
    RECENT_CHAT_USER,
    ROOM_GIFT_LIST, //新房间礼物总集合
    ROOM_GIFT_TOKEN,//新房间礼物token
    ROOM_GIFTLIST_TOMAP,
    ROOM_GIFTLIST_TABTOMAP,
    NEW_GET_GIFT,      //获得礼物Map
    RECENT_SEND_GIFT, //房间最近送出的礼物
    NEW_UNLOCK_GIFT,  //新房间最近解锁的礼物
    FOLLOW_IDS_EVERY_DAY, //房间最近关注的ids
    PLAZALIST_CATEGORIE_RESULT,
    /**
     * BEAUTY_PARAMETER_DATA and BEAUTY_PARAM_CONFIG at the end carry the same remark but are
     * distinct constants with different names and ordinals.
     */
    BEAUTY_PARAMETER_DATA,//美颜参数
    IM_LIMIT_INFO,
    NEWUSER_ENTER_INFO,//新用户注册信息

    //附近
    PP_GIFTLIST_TOMAP,
    /**
     * The PP_ gift constants mirror the ROOM_GIFT trio above by name and remark, yet are separate
     * values.
     */
    PP_GIFTLIST_TABTOMAP,
    PP_GIFT_LIST, //新房间礼物总集合

    //视频美颜
    EFFECT_RESOURCE,    //美颜配置参数
    SELECTED_FILTER_NAME,       //当前选中的滤镜名称
    SELECTED_FILTER_VALUE,	    //当前滤镜的值
    /**
     * Last constant, written without a trailing comma, so a constant appended after it needs a
     * comma added here.
     */
    BEAUTY_PARAM_CONFIG        //美颜参数
}
