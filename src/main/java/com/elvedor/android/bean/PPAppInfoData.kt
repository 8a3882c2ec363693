/*
 * Update-check payload carried inside PPAppInfoResult: latest version, a force flag, update notes
 * as DescData and a download URL. Each is private, with a plain getter and setter.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class PPAppInfoData : BaseResult() {
    /** 最新版本号 */
    private var version: String? = null
    /** 是否要强制更新 */
    private var force_update: Boolean? = null
    /** 新版本的更新需求 */
    private var update_log: DescData? = null
    /** 新版本的下载地址 */
    private var update_url: String? = null

    fun getVersion(): String? {
        return version
    }

    fun setVersion(version: String?) {
        this.version = version
    }

    /**
     * The flag is nullable, so a missing value comes back as null rather than false, and each
     * caller must choose a default.
     */
    fun getForce_update(): Boolean? {
        return force_update
    }

    fun setForce_update(force_update: Boolean?) {
        this.force_update = force_update
    }

    fun getUpdate_log(): DescData? {
        return update_log
    }

    fun setUpdate_log(update_log: DescData?) {
        this.update_log = update_log
    }

    /**
     * Returns null when no download address was set, so callers must check before opening it.
     */
    fun getUpdate_url(): String? {
        return update_url
    }

    fun setUpdate_url(update_url: String?) {
        this.update_url = update_url
    }
}
