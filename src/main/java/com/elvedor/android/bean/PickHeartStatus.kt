/*
 * Holds a single nullable pick_status string, which stays null until set.
 */
package com.elvedor.android.bean

/**
 * 描述: 选他信息
 */
class PickHeartStatus {
    var pick_status: String? = null

}
