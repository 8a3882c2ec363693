/*
 * Data holder for a chat message: message_id, text and type, all nullable strings.
 */
package com.welnotix.android.cloudapi.data

data class PPChatInfo(var message_id: String?, var text: String?, var type: String?)
