/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getCacheSize adds up file lengths through the recursive
 * getFileSize and turns the byte total into short text with formatSize. clearCache walks the same
 * two directories through deleteRecursive. The object keeps no state, so its methods can be called
 * in any order.
 */
package com.welnotix.android.framework.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object CacheCleanManager {

    fun getCacheSize(context: Context): String {
        var dataSize = 0L
        dataSize += getFileSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            dataSize += getFileSize(context.externalCacheDir)
        }

        return formatSize(dataSize.toDouble())
    }

    fun clearCache(context: Context) {
        deleteRecursive(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursive(context.externalCacheDir)
        }
    }

    /**
     * Deletes children depth-first, so each directory is already empty when its own delete runs.
     * It returns false as soon as a child path returns false. The Boolean from delete is not
     * checked, so the result is true whenever no child returned false, and a null dir also gives
     * true.
     */
    private fun deleteRecursive(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            if (children != null && children.size != 0) {
                for (i in children.indices) {
                    val success = deleteRecursive(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
            }

        }
        dir?.delete()
        return true
    }

    /**
     * Adds up the lengths of regular files, recursing into subdirectories; directories themselves
     * add nothing. A null argument returns 0. If listFiles yields null, as it does for a plain
     * file, the exception is caught and the total so far is returned.
     */
    fun getFileSize(filePath: File?): Long {
        var size: Long = 0
        if (filePath == null) {
            return size
        }
        try {
            val fileList = filePath.listFiles()
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size = size + getFileSize(fileList[i])
                } else {
                    size = size + fileList[i].length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return size
    }

    /**
     * Divides by 1024 at each step and stops at the first unit below 1024, rounding half-up to two
     * decimals. For example, 1572864 bytes gives 1536 K, then 1.5 M, printed as "1.50M". Anything
     * under 1024 bytes prints as "0K".
     */
    fun formatSize(size: Double): String {
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Building the BigDecimal from toString keeps the short decimal form of the double
            // instead of its full binary expansion.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "K"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "M"
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }
}
