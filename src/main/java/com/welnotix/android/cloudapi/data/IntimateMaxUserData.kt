/*
 * Holds a nullable list of user ids as Long values.
 */
package com.welnotix.android.cloudapi.data

class IntimateMaxUserData {

    var user_ids: List<Long>? = null
}
