package com.telnero.radio.network.interceptor;

import b.ac;
import b.u;

import java.io.IOException;

public class TokenInterceptor implements u {

    private final String token;

    public TokenInterceptor(String token) {
        this.token = token;
    }

    /**
     * Sends each request on after rebuilding it with a "token" entry set to the value given to the
     * constructor.
     */
    @Override
    public ac a(u.a_2 chain) throws IOException {
        return chain.a(
                chain.a()
                        .e()
                        .a("token", token)
                        .a()
        );
    }
}
