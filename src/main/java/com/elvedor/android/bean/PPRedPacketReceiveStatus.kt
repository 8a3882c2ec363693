/*
 * State of a red packet on its detail page: whether the user received from it and whether it is
 * all handed out.
 */
package com.elvedor.android.bean

enum class PPRedPacketReceiveStatus(var desc: String, var status: Int) {
    NOT_RECEIVE_AND_NOT_FINISH("未领取未领完", 0),
    ALR_RECEIVE_AND_NOT_FINISH("已领取未领完", 1),
    ALR_RECEIVE_AND_FINISH("已领取已领完", 2),
}
