/*
 * Holds one user's profile fields for a themed list card, and is Serializable so the whole object
 * can be passed around. coverPageInfo copies a PersonInfoData into this instance and returns the
 * same instance, so calls can be chained. checkShowAutographType chooses between the text and
 * voice signatures, storing a random choice in cacheAutographShowType so repeated calls on the
 * same object agree. Equality and hashing look only at id and nickname.
 */
package com.elvedor.android.bean

import com.welnotix.android.cloudapi.data.PersonInfoData

import java.io.Serializable

import kotlin.random.Random

/**
 * PickStar 主题首页
 * */
class PickStarInfo : Serializable {
    /**			"age": 19,//年龄
     * "audio_autograph": 音频签名
     * "audio_time": 2,//签名音频时长
     * "autograph": "给你讲讲笑话",//个人签名
     * "banner": 广场轮播
     * "black": false,//是否屏蔽
     * "chat_up": false,//否有我有效撩
     * "city": 城市
     * "constellation": 10,//星座
     * "cover": 封面图
     * "follow": false,//是否关注
     * "height": "",//身高
     * "high_quality": false,//高质量
     * "id": 17,//列表名称
     * "identity_auth": false,//身份验证
     * "last_login": "半小时前",文本//最近登录
     * "listType": 长按列表类型(没有数据)
     * "look_times": 2,//潜能值
     * "mm_no": 米米号
     * "nickname": 用户昵称
     * "no_bility": "聊天粘人，话题小能手",//魅力点
     * "online_status": 0,//在线状态
     * "pic": 用户头像
     * "pick_star": 0,//主题id
     * "real_people_auth 真人认证"
     * "say_hello": true,//否有招呼叨扰
     * "sex": 1,//性别
     * "sort": 1,//排序
     * "sort_second": 0.1//排序二
     * "status": 0,//用户主体状态
     * "text": "居家宅女又懒又萌",//手动输入文本
     * "time": 500,//时间
     * "timestamp": 1553845644,//时间戳
     * "type": "forLook",//多写文本
     * "user_id": 888,//用户id
     * "vip": false,真有魅力明星//状态
     * "vocation": 配音翻译,//职业
     * */
    var age: Int = 0
    var audio_autograph: String? = null
    var audio_time: Int? = null
    var autograph: String? = null
    var banner: ArrayList<PPActivityBannerInfo>? = null
    var black: Boolean = false
    var chat_up: Boolean? = null
    var city: String? = null
    var cover: UserCoverInfo? = null
    var familyItemInfo: PPFamilyListItemInfo? = null

    var follow: Boolean = false
    var height: String? = null
    var high_quality: Boolean? = null
    /**
     * Defaults to 0L and is also set to 0L when the source id is null, so such objects compare
     * equal whenever their nicknames match.
     */
    var id: Long = 0L
    var identity_auth: Boolean? = null
    var last_login: String? = null
    var last_time_text: String? = null
    var listType: Int = 0
    var look_times: String? = null
    var match_text: String? = null
    var mm_no: String? = null
    var no_bility: String? = null
    var pick_star: Int? = null
    var real_people_auth: Boolean? = null
    var say_hello: Boolean? = null
    var sex: Int? = null
    var sort: Int? = null
    var sort_second: Double? = null
    var status: Int = 0
    var text: String? = null
    var time: Int? = null
    var timestamp: Long? = null
    var type: String? = null
    var vip: Boolean = false
    var vocation: String? = null

    /**
     * Non-null with an empty default, so equals and hashCode never have to deal with a null
     * nickname.
     */
    var nickname: String = ""
    var location: String? = ""
    var pic: String? = ""
    var role: Int = 1
    var constellation: Int? = 0
    var user_id: Long? = 0L
    var online_status: Int? = 0
    /**
     * -1 means no choice is cached yet; 0 means text and 1 means voice. Only
     * checkShowAutographType writes it.
     */
    var cacheAutographShowType: Int = -1

    /**
     * Overwrites only the fields listed below; follow, cover, banner and the rest keep their
     * current values. say_hello and chat_up are always set to true, whatever the source holds. A
     * null nickname becomes an empty string, a null status becomes 0 and a null high_quality
     * becomes false.
     */
    fun coverPageInfo(data: PersonInfoData): PickStarInfo {
        id = data.id?.toLong() ?: 0L
        say_hello = true
        chat_up = true
        pic = data.pic
        nickname = data.nickname.orEmpty()
        location = data.location
        identity_auth = data.identity_auth
        real_people_auth = data.real_people_auth
        age = data.age
        constellation = data.constellation
        autograph = data.autograph
        status = data.status ?: 0
        high_quality = data.high_quality ?: false
        height = data.height
        audio_autograph = data.audio_autograph
        return this
    }

    //返回签名展示类型（0 文字，1 语音）和内容；两者都有时随机选一种并缓存，都为空时给默认值
    fun checkShowAutographType(): Pair<Int, String?> {
        if (audio_autograph.isNullOrEmpty() && autograph.isNullOrEmpty()) {
            return Pair(0, "我很神秘，但我还是想和你交个朋友~")
        }
        if (!audio_autograph.isNullOrEmpty() && !autograph.isNullOrEmpty()) {
            // The cache is read only while both signatures are non-empty. If one of them is
            // cleared later, the branches below return whichever one remains.
            return if (cacheAutographShowType < 0) {
                // nextInt(10) returns 0 to 9, and only 6 to 9 choose voice. For example, a roll of
                // 7 returns Pair(1, audio_autograph), while a roll of 5 returns text, so voice is
                // chosen 4 times in 10.
                if (Random.nextInt(10) > 5) {
                    cacheAutographShowType = 1
                    Pair(1, audio_autograph)
                } else {
                    cacheAutographShowType = 0
                    Pair(0, autograph)
                }
            } else {
                if (cacheAutographShowType == 0) {
                    Pair(0, autograph)
                } else {
                    Pair(1, audio_autograph)
                }
            }
        }
        // Reached only when exactly one of the two signatures is non-empty.
        if (!audio_autograph.isNullOrEmpty()) {
            return Pair(1, audio_autograph)
        }
        if (!autograph.isNullOrEmpty()) {
            return Pair(0, autograph)
        }
        return Pair(0, "我很神秘，但我还是想和你交个朋友~")
    }

    /**
     * Instances with the same id and nickname are equal even when every other field differs, so
     * sets and list diffing treat them as the same user.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PickStarInfo

        if (id != other.id) return false
        if (nickname != other.nickname) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares, keeping hashing consistent with equality.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + nickname.hashCode()
        return result
    }

    var level: Int? = 0

    override fun toString(): String {
        return "PickStarInfo(id=$id, nickname='$nickname', location=$location, pic=$pic, follow=$follow, black=$black, status=$status, age=$age, cover=$cover, role=$role, constellation=$constellation, autograph=$autograph, listType=$listType, banner=$banner, user_id=$user_id, match_text=$match_text, look_times=$look_times, online_status=$online_status, pick_star=$pick_star, text=$text, sort=$sort, sort_second=$sort_second, last_time_text=$last_time_text, sex=$sex, mm_no=$mm_no, city=$city, say_hello=$say_hello, chat_up=$chat_up, distance=$distance)"
    }

    var distance: Double = -0.1
}
