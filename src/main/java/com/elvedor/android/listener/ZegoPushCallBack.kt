/*
 * A single-method interface whose implementer receives a room ID through onRetryPushStream.
 */
package com.elvedor.android.listener

/**
 * zego push sdk 回调
 */
interface ZegoPushCallBack {
    fun onRetryPushStream(roomId :String?)
}
