/*
 * Pairs each room kind with a mode and gift type; INTERACT_ROOM and SHEN_HAO_ROOM share mode 3.
 */
package com.welnotix.android.framework.modules.live

enum class RoomGiftType(var mode: Int, var giftMultipleType: String) {
    //单人房
    SINGLE_ROOM(1, ""),
    //分手房
    STAGE_ROOM(2, "stage"),
    //连麦房
    INTERACT_ROOM(3, "stage"),
    //神豪房
    SHEN_HAO_ROOM(3, "bigr"),
    //pk房
    PK_ROOM(4, "multi_pk")
}
