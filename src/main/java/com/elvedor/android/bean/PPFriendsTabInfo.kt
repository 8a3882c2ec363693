/*
 * Four plain counts shown on the friends tab, each defaulting to 0.
 */
package com.elvedor.android.bean

/*
"fans": 0,	//粉丝数
"follows": 0,	//关注数
"friends": 0,	//密友数
"intimacy": 0	//亲密度
 */
class PPFriendsTabInfo {
    var fans: Int = 0
    var follows: Int = 0
    var friends: Int = 0
    var intimacy: Int = 0
}
