/*
 * Pairs each constant with a title and an index. Indexes restart at 0 within each group, so
 * several constants share an index, and RECOMMEND repeats FIND's title. Neither value alone
 * identifies a constant.
 */
package com.elvedor.android.bean

enum class PPFRIENDTYPE(var title: String, var index: Int) {
    FIND("在线", 0),
    CROSS("聊过", 1),
    HIGH("优质", 2),
    NEW_PEOPLE("新人", 3),
    SAME_CITY_PP("附近", 4),
    RECOMMEND("在线", 0),
    NEW_PICK_STAR("新人", 1),
    SAME_CITY("附近", 2),
    CHATED("聊过的人", 3),
    MESSAGE_INTIMACY("intimacy", 0),
    MESSAGE_FRIENDS("friends", 1),
    MESSAGE_ATTENTION("follows", 2),
    MESSAGE_FANS("fans", 3),
    MESSAGE_LATEST("latest", 0),
    LATEST_LOVE_STORY("最新",0),
    HOT_LOVE_STORY("热门",1),
    MINE_LOVE_STORY("我的",2),
}
