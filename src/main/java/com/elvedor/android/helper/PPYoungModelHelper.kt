/*
 * Keeps a young-mode password per account in preferences, keyed by PWD_KEY_PREFIX plus the current
 * user id, so each user's password is saved, checked and cleared separately. Clearing writes an
 * empty string, which hasPassword treats as no password.
 */
package com.elvedor.android.helper

import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.utils.PreferenceUtils

/**
 * 青少年模式开关key
 */
const val YOUNG_MODE_SWITCH_KEY = "open_close_young_modle"

const val YOUNG_MODE_ON = 1

const val YOUNG_MODE_OFF = 2

const val PWD_KEY_PREFIX = "pp_young_pwd_key_"

fun savePassword(pwd: String?) {
    val uid = UserUtils.getUserId()
    PreferenceUtils.getInstance().putString(PWD_KEY_PREFIX + uid, pwd)
}

fun clearPassword() {
    val uid = UserUtils.getUserId()
    PreferenceUtils.getInstance().putString(PWD_KEY_PREFIX + uid, "")
}

fun checkPassword(pwd: String?): Boolean {
    val uid = UserUtils.getUserId()
    return PreferenceUtils.getInstance().getString(PWD_KEY_PREFIX + uid).equals(pwd)
}

fun hasPassword(): Boolean {
    val uid = UserUtils.getUserId()
    val pwd = PreferenceUtils.getInstance().getStringWithDefault(PWD_KEY_PREFIX + uid, "")
    return !pwd.isNullOrEmpty() && pwd != ""
}
