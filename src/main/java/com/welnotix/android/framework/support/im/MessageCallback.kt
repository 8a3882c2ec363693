/*
 * Declares the callback through which a batch of received messages is delivered.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.data.Message

interface MessageCallback {
    fun onMessagesReceived(messages: List<Message.ReceiveModel>)
}
