package com.peltavia.tube.helper;

import android.os.Handler;
import android.os.Looper;

import com.peltavia.tube.App;
import com.peltavia.tube.api.ApiConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import unnamed.AppApi;

/**
 * Builds the backend's Retrofit service on the app's pinned OkHttp client, with Gson. Callers reach
 * the one AppApi as api, apiService or appApi.
 */
public final class RetrofitHelper {
    private final AppApi api;

    public RetrofitHelper() {
        api = new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl())
                .client(App.Companion.getApp().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as Retrofit delivers them on a device.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build()
                .create(AppApi.class);
    }

    public AppApi getApi() {
        return api;
    }

    public AppApi getApiService() {
        return api;
    }

    public AppApi getAppApi() {
        return api;
    }
}
