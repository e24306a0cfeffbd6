package com.peltavia.tube.api

/**
 * Where the backend lives. The certificate the app pins is issued to service.example; the system
 * property api.base.url points the app at another address of that host (a port of this machine).
 */
object ApiConfig {
    private const val DEFAULT_BASE_URL = "https://service.example/"

    @JvmStatic
    fun getBaseUrl(): String = System.getProperty("api.base.url") ?: DEFAULT_BASE_URL
}
