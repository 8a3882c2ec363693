/*
 * Holds one user entry parsed by Gson, which maps each snake_case JSON key to the property of the
 * same name through @SerializedName. Every property is nullable, so a key missing from the
 * response leaves that property null instead of failing the parse, and callers must null-check
 * each value they read.
 */
package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, toString and copy cover all twenty-two properties. Note that
 * look_times is typed as a String while visitor_time is an Int.
 */
data class PPRunWayUser(
    @SerializedName("user_id") val user_id: Int?,
    @SerializedName("nickname") val nickname: String?,
    @SerializedName("pic") val pic: String?,
    @SerializedName("user_type") val user_type: String?,
    @SerializedName("sex") val sex: Int?,
    @SerializedName("mm_no") val mm_no: Int?,
    @SerializedName("city") val city: String?,
    @SerializedName("age") val age: Int?,
    @SerializedName("level") val level: Int?,
    @SerializedName("follow") val follow: Boolean?,
    @SerializedName("pick_star") val pick_star: Int?,
    @SerializedName("text") val text: String?,
    @SerializedName("look_times") val look_times: String?,
    @SerializedName("online_status") val online_status: Int?,
    @SerializedName("sort") val sort: Int?,
    @SerializedName("sort_second") val sort_second: Int?,
    @SerializedName("last_time_text") val last_time_text: String?,
    @SerializedName("say_hello") val say_hello: Boolean?,
    @SerializedName("identity_auth") val identity_auth: Boolean?,
    @SerializedName("real_people_auth") val real_people_auth: Boolean?,
    @SerializedName("visitor_time") val visitor_time: Int?,
    @SerializedName("remark") val remark: String?
)
