/*
 * Request signatures: HMAC-SHA1 (hex) over method, path, body, timestamp and nonce, with the
 * local clock corrected by the offset to the server's time (syncTime), and the paths that are
 * sent unsigned.
 */
package com.welnotix.android.sdk.lib.util

import java.nio.charset.StandardCharsets
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object PPSignUtils {

    /** Key used when a caller passes an empty one. */
    private const val DEFAULT_SECRET = "yuanquan_sign_secret"

    /** Local clock minus server clock, in ms. */
    @Volatile
    private var timeOffset: Long = 0L

    /** Paths sent without a signature. */
    @JvmStatic
    val excludedPaths: Set<String> = setOf("/api/v1/time", "/api/v1/server_time")

    @JvmStatic
    fun getTimeOffset(): Long = timeOffset

    /** Records the server's current time so timestamps sent later match its clock. */
    @JvmStatic
    fun syncTime(serverTime: Long) {
        timeOffset = System.currentTimeMillis() - serverTime
    }

    @JvmStatic
    fun toBytes(text: String?): ByteArray = (text ?: "").toByteArray(StandardCharsets.UTF_8)

    @JvmStatic
    fun hmacSha1Hex(data: ByteArray, key: String?): String {
        val secret = if (key.isNullOrEmpty()) DEFAULT_SECRET else key
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(secret.toByteArray(StandardCharsets.UTF_8), "HmacSHA1"))
        return mac.doFinal(data).joinToString("") { String.format("%02x", it.toInt() and 0xff) }
    }

    /** Signature of one request. */
    @JvmStatic
    fun sign(method: String?, path: String?, body: ByteArray?, timestamp: Long, nonce: String?, key: String?): String {
        val text = (method ?: "") + (path ?: "") + String(body ?: ByteArray(0), StandardCharsets.UTF_8) + (nonce ?: "") + timestamp
        return hmacSha1Hex(text.toByteArray(StandardCharsets.UTF_8), key)
    }
}
