package com.elvedor.android.bean

/**
 * <pre>
 *     desc   : 小游戏表情
 * </pre>
 */
data class SmallGameEmojiItem(
    var id: String?,
    var pic: String?,
)
