/*
 * Holds one pull configuration: a main url, backup urls for retries, fallback urls and an enabled
 * flag. toString renders it as JSON through JSONUtils.
 */
package com.welnotix.android.framework.utils.streamPlayer

import com.welnotix.android.sdk.lib.util.JSONUtils

class StreamOption {
    /**
     * 该配置对应的拉流地址
     */
    var url: String? = null

    /**
     * 重试的备用拉流地址
     */
    var backupUrls: Array<String>? = null

    /**
     * 降级的拉流地址
     */
    var fallbackUrls: Array<String>? = null


    /**
     * 该配置是否启用
     */
    var enabled = false

    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
