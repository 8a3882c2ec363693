/* Stand-in for EasyFloat's RomUtils, under the one-letter names callers use: b Huawei, c Xiaomi, f Oppo, g Vivo, read from Build.MANUFACTURER. */
package com.lzf.easyfloat.permission.rom

import android.os.Build

object RomUtils {
    private fun maker(): String = (Build.MANUFACTURER ?: "").lowercase()

    /** Huawei or Honor. */
    @JvmStatic
    fun b(): Boolean = maker().contains("huawei") || maker().contains("honor")

    /** Xiaomi. */
    @JvmStatic
    fun c(): Boolean = maker().contains("xiaomi")

    /** Oppo. */
    @JvmStatic
    fun f(): Boolean = maker().contains("oppo")

    /** Vivo. */
    @JvmStatic
    fun g(): Boolean = maker().contains("vivo")
}
