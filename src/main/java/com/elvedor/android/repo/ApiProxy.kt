/*
 * Keeps the Retrofit services RetrofitRepo has created, by interface, so they can be looked up
 * again without RetrofitRepo.
 */
package com.elvedor.android.repo

class ApiProxy private constructor() {
    private val services = HashMap<Class<*>, Any>()

    @Synchronized
    fun setService(service: Any) {
        for (type in service.javaClass.interfaces) {
            services[type] = service
        }
    }

    @Synchronized
    fun <T> getService(type: Class<T>): T? = type.cast(services[type])

    companion object {
        private val instance = ApiProxy()

        @JvmStatic
        fun getInstance(): ApiProxy = instance
    }
}
