/*
 * Parsed friends list payload, wrapping the PPFriendsInfo entries sent under items as in the
 * sample below. items is null until set and may be empty.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/*
"items": [
{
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
}
]
*/
class PPFriendsListInfo : BaseResult() {
    var items: List<PPFriendsInfo>? = null
}
