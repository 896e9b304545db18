/*
 * Builds a single Retrofit ApiService on first use, under double-checked locking. The base URL,
 * cache age and token are read from Firebase Remote Config at that moment, so later config changes
 * do not reach the existing service. Gson maps only fields marked @Expose.
 */
package com.telnero.radio.network;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import com.google.gson.GsonBuilder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.telnero.radio.App;
import com.telnero.radio.network.interceptor.CacheInterceptor;
import com.telnero.radio.network.interceptor.TokenInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static volatile ApiService service;

    public static ApiService getService() {
        if (service == null) {
            synchronized (ApiClient.class) {
                if (service == null) {
                    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                    service = new Retrofit.Builder()
                            .baseUrl(remoteConfig.getString("url_api"))
                            .client(buildHttpClient(remoteConfig))
                            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                            .build()
                            .create(ApiService.class);
                }
            }
        }

        return service;
    }

    private static OkHttpClient buildHttpClient(FirebaseRemoteConfig remoteConfig) {
        // Responses are cached on disk in the http folder of the app cache, up to 20 × 1024 × 1024
        // = 20,971,520 bytes.
        File cacheDir = new File(App.getInstance().getCacheDir(), "http");

        // CacheInterceptor is added twice. As an application interceptor it sees every call,
        // including cache hits. As a network interceptor it rewrites headers before a response is
        // stored. TokenInterceptor is network-only, so only requests that reach the server carry
        // the token.
        return new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .cache(new Cache(cacheDir, 20 * 1024 * 1024))
                .addInterceptor(new CacheInterceptor(remoteConfig.getLong("data_request_cache_interval")))
                .addNetworkInterceptor(new CacheInterceptor(remoteConfig.getLong("data_request_cache_interval")))
                .addNetworkInterceptor(new TokenInterceptor(remoteConfig.getString("firebase_token")))
                .build();
    }
}
