/*
 * Holds the main-host service (ApiHostService) RetrofitRepo created, for the callers that reach
 * the main host outside RetrofitRepo.
 */
package com.elvedor.android.repo

import com.welnotix.android.framework.utils.retrofit.apiservice.ApiHostService

class HostDiffUtils private constructor() {
    @Volatile
    private var service: ApiHostService? = null

    fun setService(service: ApiHostService) {
        this.service = service
    }

    fun getService(): ApiHostService? = service

    companion object {
        private val instance = HostDiffUtils()

        @JvmStatic
        fun getInstance(): HostDiffUtils = instance
    }
}
