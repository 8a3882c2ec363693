/*
 * Holds the server's timestamp, which stays null until a response fills it.
 */
package com.welnotix.android.cloudapi.data

/**
 * 服务器时间
 */
class ServerTime {
    var timestamp: Long? = null
}
