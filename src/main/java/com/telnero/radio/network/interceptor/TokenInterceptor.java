/*
 * Network interceptor that sets a "token" header on every outgoing request, replacing any existing
 * header of that name, with the value fixed at construction.
 */
package com.telnero.radio.network.interceptor;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class TokenInterceptor implements Interceptor {

    private final String token;

    public TokenInterceptor(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(
                chain.request()
                        .newBuilder()
                        .header("token", token)
                        .build()
        );
    }
}
