/*
 * Serializable envelope pairing a body of type T with routing and retry settings; serializing also
 * requires body serializable.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class PPMessageData<T>(
    var body: T,
    var business_type: String?,
    var replay: Boolean?,
    var replay_id: Any?,
    var retry_interval: Int?,
    var retry_times: Int?,
    var targetId: String?
) : Serializable
