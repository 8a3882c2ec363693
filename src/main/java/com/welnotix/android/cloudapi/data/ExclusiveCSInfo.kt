/*
 * Nullable data holder for a user's exclusive group: its ids, cover image, level text, name and
 * list of service teams.
 */
package com.welnotix.android.cloudapi.data

class ExclusiveCSInfo {

    var userId: Long? = null
    var groupId: Long? = null
    var groupPic: String? = null
    var groupLevel: String? = null
    var groupName: String? = null
    var groupServiceTeams: List<String>? = null
//    userId*	long	用户ID
//    groupId	long	专属群 ID
//    groupPic	string	专属群封面图URL地址
//    groupLevel	string	LV1
//    groupName	string	专属群名称
//    groupServiceTeams	array	专属群客服Team列表
}
