/*
 * Wraps a user's finance coin details for rank entries.
 */
package com.welnotix.android.cloudapi.result

data class UserInfoAttrs(var finance: UserInfoRankCoin)
