package com.elvedor.android.bean

/**
 * <pre>
 *      desc   : 游戏文件缓存版本号
 * </pre>
 */
data class SmallGameFileCacheVersion(
    val url: String?,
    val version_code: Int?,
)
