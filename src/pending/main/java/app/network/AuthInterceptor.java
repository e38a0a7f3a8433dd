package app.network;

import app.auth.TokenHolder;

import cg.f_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import jc.v_2;

import xf.a0_2;
import xf.p_2;
import xf.q_2;
import xf.r_2;
import xf.w_2;
import xf.z_2;

/**
 * Rebuilds every outgoing request with an "Authorization: Bearer" header when a token is available.
 */
public final class AuthInterceptor implements r_2 {
    public TokenHolder tokenHolder;

    @Override
    public final a0_2 a(f_2 chain) {
        w_2 request = chain.e;
        new LinkedHashMap<>();
        q_2 url = request.a;
        String method = request.b;
        z_2 body = request.d_3;
        Map tags;
        // Tags are copied so the rebuilt request does not share a map with the original.
        if (request.e.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            Map requestTags = request.e;
            tags = new LinkedHashMap<>(requestTags);
        }
        p_2.a_2 headersBuilder = request.c.j();
        // The token is read on every request, so a changed token applies from the next call. With
        // no token, the request goes out without an Authorization header.
        String token = (String) tokenHolder.token.getValue();
        if (token != null) {
            String authorization = "Bearer " + token;
            headersBuilder.a("Authorization", authorization);
        }
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        p_2 headers = headersBuilder.c();
        byte[] emptyBytes = yf.b_2.a;
        Map immutableTags;
        // Empty tags become the constant v_2.k rather than a new unmodifiable wrapper.
        if (tags.isEmpty()) {
            immutableTags = v_2.k;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
        return chain.b(new w_2(url, method, headers, body, immutableTags));
    }

    public AuthInterceptor(TokenHolder tokenHolder) {
        this.tokenHolder = tokenHolder;
    }
}
