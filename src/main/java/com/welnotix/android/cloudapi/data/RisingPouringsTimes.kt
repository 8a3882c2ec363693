/*
 * Per-game integer settings, one field per game room type, each defaulting to 1.
 */
package com.welnotix.android.cloudapi.data

class RisingPouringsTimes {
    var BILLIARDS: Int = 1        //台球
    var FIVE_IN_A_ROW: Int = 1    //五子棋
    var CHESS: Int = 1            //国际象棋
    var TWO_LANDLORD_LITE: Int = 1//  2副牌娱乐房
    var THREE_LANDLORD_LITE: Int = 1// 3副牌娱乐房
}
