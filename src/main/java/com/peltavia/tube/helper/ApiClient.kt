package com.peltavia.tube.helper

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.VideoApi
import java.util.concurrent.TimeUnit

/**
 * The Retrofit client of the video host's API (VideoApi: start_session.0.json, info.0.json). It
 * runs on its own OkHttp client with the platform's certificate check, since the host is a third
 * party and the app's pinned client would send it the backend's headers. The system property
 * video.api.base.url points it at another address.
 */
object ApiClient {
    private const val DEFAULT_BASE_URL = "https://api.crunchyroll.com/"

    private val api: VideoApi by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(System.getProperty("video.api.base.url") ?: DEFAULT_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VideoApi::class.java)
    }

    @JvmStatic
    fun get(): VideoApi = api
}
