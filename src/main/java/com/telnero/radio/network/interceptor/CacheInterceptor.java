package com.telnero.radio.network.interceptor;

import b.aa;
import b.ac;
import b.u;

import com.telnero.radio.App;
import com.telnero.radio.util.Utils;

import java.io.IOException;

public final class CacheInterceptor implements u {

    private final long maxAge;

    public CacheInterceptor(long maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        // When offline, serve cached responses up to four weeks old
        String cacheControl = Utils.isNetworkAvailable(App.getInstance())
                ? "public, max-age=" + maxAge
                : "public, only-if-cached, max-stale=" + (60 * 60 * 24 * 28);

        return chain.a(request).i()
                .b("pragma")
                .a("Cache-Control", cacheControl).a();
    }
}
