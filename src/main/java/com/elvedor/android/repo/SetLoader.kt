/*
 * Supplies the base addresses the Retrofit services of RetrofitRepo are built on, read from
 * APIConfig (and through it the cached remote host configuration) when a service is created.
 */
package com.elvedor.android.repo

import com.welnotix.android.cloudapi.config.APIConfig

class SetLoader {
    /** The PP API host (PPAPIService). */
    fun staticDomain(): String = APIConfig.getPPAPIHost()

    /** The main API host (ApiHostService). */
    fun domain(): String = APIConfig.getMainApiUrl()

    /** The v5 (games and activities) API host. */
    fun funnyDomain(): String = APIConfig.getMainApiUrl()

    /** The user-center API host. */
    fun userCenterDomain(): String = APIConfig.getUserApiUrl()
}
