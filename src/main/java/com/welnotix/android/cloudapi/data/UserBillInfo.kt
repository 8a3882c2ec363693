/*
 * Holds a nullable list of bill entries, each pairing a user id with a bill string.
 */
package com.welnotix.android.cloudapi.data

class UserBillInfo {
    var list: List<UserBillModel>? = null

    class UserBillModel {
        var user_id: String = ""
        var bill: String = ""
    }
}
