package com.telnero.radio.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.telnero.radio.App;
import com.telnero.radio.util.Utils;

import java.io.IOException;

public final class CacheInterceptor implements Interceptor {

    private final long maxAge;

    public CacheInterceptor(long maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        boolean online = Utils.isNetworkAvailable(App.getInstance());
        // When offline, serve cached responses up to four weeks old
        String cacheControl = online
                ? "public, max-age=" + maxAge
                : "public, only-if-cached, max-stale=" + (60 * 60 * 24 * 28);
        // The offline directive goes on the request, so the cache answers it before the network.
        if (!online) {
            request = request.newBuilder().header("Cache-Control", cacheControl).build();
        }

        return chain.proceed(request).newBuilder()
                .removeHeader("pragma")
                .header("Cache-Control", cacheControl).build();
    }
}
