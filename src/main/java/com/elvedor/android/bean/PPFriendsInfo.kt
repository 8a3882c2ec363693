/*
 * Models one friend entry and builds it from a RongCloud Conversation. convert looks up the
 * conversation's targetId in the cached user info of PPUserGroupData.syncIntimateMaxUsers(). A hit
 * copies the profile fields, and a miss leaves only id and portrait set. unreadCount and
 * conversationContent are list-display state that convert never sets.
 */
package com.elvedor.android.bean

import android.text.Spannable

import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.elvedor.android.base.PPUserGroupData

import io.rong.imlib.model.Conversation

import kotlin.jvm.JvmStatic

/*
"nickname": "",	//昵称
"sex": 2,	//性别
"pic": "",	//头像
"constellation": 0,	//星座
"autograph": "",	//个性签名
"label": [],	//话题标签
"birthday": "",	//生日
"location": "中国",	//地区
"avatar_frame": "",	//
"no_bility": "10001",	//靓号
"mm_no": "10001",	//米米号
"id": "5534",	//用户id
"age": "88",	//年龄
"intimacy_level": 0,	//亲密等级
"online_status": 0,	//在线状态： 0离线  1在线
"vip": false	//
 */
class PPFriendsInfo {
    var id: Long = 0
    var nickname: String? = null
    var sex: Int? = null
    var pic: String? = null
    var constellation: Int? = null
    var autograph: String? = null
    var label: List<String>? = null
    var birthday: String? = null
    var location: String? = null
    var avatar_frame: String? = null
    var no_bility: String? = null
    var mm_no: String? = null
    var age: Int? = 0
    var intimacy_level: Int = 0
    var online_status: Int = 0
    var vip: Boolean = false

    var unreadCount: Int = 0 //未读个数，0代表不显示

    @Transient
    var conversationContent: Spannable? = null //会话预览内容


    companion object {

        @JvmStatic
        fun convert(conversation: Conversation): PPFriendsInfo {
            val retInfo = PPFriendsInfo()
            val data = PPUserGroupData.instance.getCachedUserInfo(conversation.targetId)?.data
            if (data == null) {
                // On a cache miss the id comes from parsing targetId, which throws
                // NumberFormatException if targetId is not numeric. Nickname and the other fields
                // keep their null or default values.
                retInfo.id = conversation.targetId.toLong()
                retInfo.pic = conversation.portraitUrl
            } else {
                // On a hit data.id is force-unwrapped, so a cached user with a null id throws.
                // label, birthday, mm_no and online_status are not copied.
                retInfo.id = data.id!!.toLong()
                retInfo.nickname = data.nick_name
                retInfo.sex = data.sex
                retInfo.pic = data.pic
                retInfo.constellation = data.constellation
                retInfo.autograph = data.autograph
                retInfo.location = data.location
                retInfo.avatar_frame = data.avatar_frame
                retInfo.no_bility = data.no_bility
                retInfo.age = data.age
                retInfo.intimacy_level = data.intimacy_level
                retInfo.vip = data.isVip()
            }
            return retInfo
        }
    }
}
