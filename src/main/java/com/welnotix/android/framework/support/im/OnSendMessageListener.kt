/*
 * Lets the open conversation page take over GlobalMessageInterceptor's send hooks: onSendMessage
 * runs before a message goes out (true stops it) and onSentMessage after it was sent;
 * onMessageSendError receives the error code of a failed send.
 */
package com.welnotix.android.framework.support.im

import io.rong.imlib.model.Message

interface OnSendMessageListener {
    fun onSendMessage(message: Message): Boolean = false

    fun onSentMessage(message: Message): Boolean = false

    fun onMessageSendError(code: Int) {}
}
