/*
 * Holds test and production base addresses for the main, user, pay and amber APIs and web socket,
 * plus a spare socket.
 */
package com.welnotix.android.cloudapi.result

data class PPNewUrlConfig(
    var test_api_url: String?,
    var pro_api_url: String?,

    var test_api_user_url: String?,
    var pro_api_user_url: String?,

    var test_api_pay_url: String?,
    var pro_api_pay_url: String?,

    var test_api_amber_url: String?,
    var pro_api_amber_url: String?,
    var test_web_socket_url: String?,
    var pro_web_socket_url: String?,
    var web_socket_spare_url: String?)
