/*
 * Ranked user entry; attrs defaults to zero coin and bean figures when not supplied.
 */
package com.welnotix.android.cloudapi.result

data class UserInfoRank(var uid: String,
                        var nickname: String,
                        var avatar: String,
                        var v: String,
                        var attrs: UserInfoAttrs = UserInfoAttrs(UserInfoRankCoin("0", 0, "0", 0))
                        ) {
    /**
     * Body property, so outside data-class equality and copy.
     */
    var star: Boolean = false

}
