/*
 * File helpers of the network/debug tools: copies one file to another (used before a log is
 * uploaded, so the upload reads a stable copy).
 */
package com.welnotix.android.framework.utils.okhttp.utils

import java.io.File

object ToolFileUtils {
    /** Copies source to target, creating target's folder; false when the source is missing or the copy fails. */
    @JvmStatic
    fun copy(source: File, target: File): Boolean {
        if (!source.exists()) return false
        return try {
            target.parentFile?.mkdirs()
            source.copyTo(target, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }
}
