/*
 * A single-method interface whose implementer receives a stream ID through onPlayStreamSucceed.
 */
package com.elvedor.android.listener

interface ZegoPullCallBack {
    fun onPlayStreamSucceed(streamID: String?)
}
