/*
 * Checks runtime permissions and reports everything as granted below Android 6.0, where
 * permissions are granted at install time.
 */
package com.elvedor.android.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

/**
 * 权限工具类
 *
 */
    fun hasAllPermissions(context: Context, perms: Array<String>) :Boolean{
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        // 循环遍历 每个权限是否已经授权
        for (perm in perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

fun hasPermission(context: Context, perm: String) : Boolean{
    // Applies the same version rule as hasAllPermissions to a single permission.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         true
    }else{
        ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
    }
}

/** The same check called on the context (`context.hasAllPermissions(perms)`). */
@JvmName("contextHasAllPermissions")
fun Context.hasAllPermissions(perms: Array<String>): Boolean = hasAllPermissions(this, perms)

/** The same check called on the context (`context.hasPermission(perm)`). */
@JvmName("contextHasPermission")
fun Context.hasPermission(perm: String): Boolean = hasPermission(this, perm)
