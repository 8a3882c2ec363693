/*
 * Holds one key name string, empty by default, and renders itself as JSON through JSONUtils when
 * converted to a string.
 */
package com.welnotix.android.adapter

import com.welnotix.android.sdk.lib.util.JSONUtils

class ActKeyBean {
    private var keyName: String = ""

    fun setKeyName(keyName: String) {
        this.keyName = keyName
    }

    fun getKeyName(): String {
        return keyName
    }

    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
