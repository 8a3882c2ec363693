/*
 * The system accounts that send the app's own messages: each has a fixed user id and the name
 * shown for it in conversations and notifications.
 */
package com.elvedor.android.base

enum class PPSystemUser(val id: String, val displayName: String) {
    SYSTEM_2339("2339", "系统通知"),
    SYSTEM_23391("23391", "打招呼"),
    SYSTEM_23392("23392", "谁看过我"),
    SYSTEM_23393("23393", "陌生人消息"),
    SYSTEM_23394("23394", "家族消息");

    val userId: String
        get() = id

    /** The user id. */
    fun a(): String = id

    /** The shown name. */
    fun b(): String = displayName
}
