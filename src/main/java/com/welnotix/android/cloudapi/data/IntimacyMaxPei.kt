/*
 * Plain holder for a user's id, online_status code, nickname and picture.
 */
package com.welnotix.android.cloudapi.data

class IntimacyMaxPei {

    var user_id: Int? = null
    var online_status = 0
    var nick_name: String? = null
    var pic: String? = null
}
