/*
 * Declares string constants naming message types used by the IM code.
 */
package com.welnotix.android.framework.support.im

const val FAMILY_GIFT_RECEIVE_TYPE = "FAMILY_GIFT_RECEIVE"
const val CAR_TYPE = "CAR"  //座驾消息
const val FAMILY_TREASURE_CHEST_INCREMENT_RECEIVE_TYPE = "FAMILY_TREASURE_CHEST_INCREMENT_RECEIVE"  //百宝箱分数
