/*
 * Helpers for runtime permission checks and for a wheat user's mic and camera state, which is one
 * of four WheatUserStatus values. resolveWheatUserStatus derives the starting state from three
 * flags. togglePermissionStatus moves one switch at a time and returns the new type string with a
 * message to show if the switch fails. removeTestPrefix strips a fixed test prefix from a uid.
 */
package com.elvedor.android.helper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.elvedor.android.bean.WheatUserStatus

/**
 * 判断授权
 */
fun hasAllPermissions(context: Context, perms: Array<String>): Boolean {
    // Below Android M, permissions are granted at install time, so every check passes; an empty
    // perms array also returns true.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
    perms.forEach {
        if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}

/**
 * 判断授权
 */
fun hasPermission(context: Context, perm: String): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
    return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
}

/**
 * The result comes from NORMAL or MUTE only when isOwnerOpenVoice is false and defaultAccess is
 * true; every other case picks VOICE or VOICE_MUTE. For example, arguments (false, true, false)
 * give VOICE.
 */
fun resolveWheatUserStatus(
    defaultAccess: Boolean,
    isOwnerVoiceOpen: Boolean,
    isOwnerOpenVoice: Boolean
): WheatUserStatus {
    return when (isOwnerOpenVoice) {
        true -> {
            when (isOwnerVoiceOpen) {
                true -> WheatUserStatus.VOICE
                else -> WheatUserStatus.VOICE_MUTE
            }
        }
        else -> {
            when (defaultAccess) {
                true -> {
                    when (isOwnerVoiceOpen) {
                        true -> WheatUserStatus.NORMAL
                        else -> WheatUserStatus.MUTE
                    }
                }
                else -> {
                    when (isOwnerVoiceOpen) {
                        true -> WheatUserStatus.VOICE
                        else -> WheatUserStatus.VOICE_MUTE
                    }
                }
            }
        }
    }
}

/**
 * 切换一次麦克风或摄像头状态
 *
 * @return Pair<wheat_status, 失败提示>
 */
fun togglePermissionStatus(status: String?, isCamera: Boolean): Pair<String, String> {
    // A camera toggle swaps NORMAL with VOICE and MUTE with VOICE_MUTE, and a mic toggle swaps
    // NORMAL with MUTE and VOICE with VOICE_MUTE. For example, NORMAL with isCamera true yields
    // VOICE and the camera-off failure text.
    return when {
        status == WheatUserStatus.NORMAL.type -> {
            when (isCamera) {
                true -> Pair<String, String>(WheatUserStatus.VOICE.type, "关闭摄像头失败")
                else -> Pair<String, String>(WheatUserStatus.MUTE.type, "关闭麦克风失败")
            }
        }
        status == WheatUserStatus.MUTE.type -> {
            when (isCamera) {
                true -> Pair<String, String>(WheatUserStatus.VOICE_MUTE.type, "关闭摄像头失败")
                else -> Pair<String, String>(WheatUserStatus.NORMAL.type, "开启麦克风失败")
            }
        }
        status == WheatUserStatus.VOICE.type -> {
            when (isCamera) {
                true -> Pair<String, String>(WheatUserStatus.NORMAL.type, "开启摄像头失败")
                else -> Pair<String, String>(WheatUserStatus.VOICE_MUTE.type, "关闭麦克风失败")
            }
        }
        status == WheatUserStatus.VOICE_MUTE.type -> {
            when (isCamera) {
                true -> Pair<String, String>(WheatUserStatus.MUTE.type, "开启摄像头失败")
                else -> Pair<String, String>(WheatUserStatus.VOICE.type, "开启麦克风失败")
            }
        }
        else -> {
            // A null or unrecognised status falls back to NORMAL, whatever isCamera is.
            Pair<String, String>(WheatUserStatus.NORMAL.type, "开启麦克风失败")
        }
    }
}

/**
 * 截取uid
 */
fun removeTestPrefix(uid: String?): String? {
    // Every occurrence of the prefix is removed, not only a leading one; null stays null.
    return uid?.replace("zegotest-ZEGO_APP_ID-", "")
}

/** The same cut called on the uid (`streamId.removeTestPrefix()`). */
@JvmName("removeTestPrefixOf")
fun String?.removeTestPrefix(): String? = removeTestPrefix(this)

/** The same check called on the context (`context.hasPermission(perm)`). */
@JvmName("contextHasPermission")
fun Context.hasPermission(perm: String): Boolean = hasPermission(this, perm)

/** The toggle as the in-game call screen names it: the status to ask for and the failure text. */
fun findRealIconStatus(status: String?, isCamera: Boolean): Pair<String, String> =
    togglePermissionStatus(status, isCamera)
