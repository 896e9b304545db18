package com.telnero.radio.network;

import b.c_2;
import b.x;

import com.google.b.g;
import com.telnero.radio.App;
import com.telnero.radio.network.interceptor.CacheInterceptor;
import com.telnero.radio.network.interceptor.TokenInterceptor;

import d.m;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ApiClient {
    private static ApiService service;

    /**
     * Builds the service lazily with double-checked locking. Remote config values are read only on
     * the first call and are never refreshed.
     */
    public static ApiService getService() {
        if (service == null) {
            synchronized (ApiClient.class) {
                if (service == null) {
                    final com.google.firebase.e.a_2 remoteConfig = com.google.firebase.e.a_2.a();
                    service = new m.a_2()
                            .a(remoteConfig.b("url_api"))
                            .a(buildHttpClient(remoteConfig))
                            .a(d.a.a.a_2.a(new g().a().b()))
                            .a()
                            .a(ApiService.class);
                }
            }
        }

        return service;
    }

    private static x buildHttpClient(com.google.firebase.e.a_2 remoteConfig) {
        // The response cache is an "http" folder under the app cache, capped at 20 * 1024 * 1024 =
        // 20,971,520 bytes.
        File cacheDir = new File(App.getInstance().getCacheDir(), "http");

        return new x.a_2()
                .a(30L, TimeUnit.SECONDS)
                .b(15L, TimeUnit.SECONDS)
                .a(new c_2(cacheDir, (long) 20 * 1024 * 1024))
                .a(new CacheInterceptor(remoteConfig.a("data_request_cache_interval")))
                .b(new CacheInterceptor(remoteConfig.a("data_request_cache_interval")))
                .b(new TokenInterceptor(remoteConfig.b("firebase_token")))
                .a();
    }
}
