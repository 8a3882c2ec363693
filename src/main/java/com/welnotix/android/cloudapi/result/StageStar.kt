/*
 * Stage performer record exposed to gift selection and gift tracking through the two interfaces;
 * both id getters parse the same string id.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.cloudapi.data.GiftUserInterface

data class StageStar(var id: String,
                     var nickname: String,
                     var pic: String,
                     var score: Long = -1,
                     var v: Long = -1
                     ) : GiftUserInterface, GiftTrackInterface {
                         
    override fun setChecked(checked: Boolean) {
        isCheck = checked
    }

    override fun isChecked(): Boolean {
        return isCheck
    }

    /**
     * Throws NumberFormatException if id is not a numeric string.
     */
    override fun getGiftUserId(): Long {
        return id.toLong()
    }

    override fun getGiftUserNickName(): String {
        return nickname
    }

    override fun getGiftUserPicUrl(): String {
        return pic
    }

    /**
     * Always reports a non-host user.
     */
    override fun isHost(): Boolean {
        return false
    }

    override fun getGiftSeat(): Int {
        return seat
    }

    override fun setGiftSeat(seat: Int) {
        this.seat = seat
    }

    /**
     * Declared in the body, so excluded from equals, hashCode, copy and toString.
     */
    var isCheck: Boolean = false
    var seat: Int = 0

    override fun getGiftTrackId(): Long {
        return id.toLong()
    }
}
