/*
 * Shared mutable holder for femaleUid, femaleNickname and femaleAvatarUrl, null until assigned.
 */
package com.welnotix.android.utils

object SelectFemaleData {
    var femaleUid: String?= null //女号用户Id
    var femaleNickname: String?= null //女号名字
    var femaleAvatarUrl: String?= null //女号头像
}
