package com.elvedor.android.bean

import java.io.Serializable

/**
 * 配配主播标签信息
 */
data class PPAnchorTagsInfo(
        var key: String? = null, // 益智桌游
        var select: Boolean = false,
        var value: Int // 1
) : Serializable
