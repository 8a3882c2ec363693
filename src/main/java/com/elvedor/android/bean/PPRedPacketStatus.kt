/*
 * State of a red packet for the current user when it is opened: can still be received, already
 * received, all handed out, or expired.
 */
package com.elvedor.android.bean

enum class PPRedPacketStatus(var desc: String, var status: Int) {
    CAN_RECEIVE("可领取", 0),
    ALR_RECEIVE("已领取", 1),
    FINISH("已领完", 2),
    TIME_OUT("已过期", 3),
}
