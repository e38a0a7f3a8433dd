/*
 * Adds a bearer Authorization header to each outgoing request when a token is available, then
 * forwards the rebuilt request down the chain. The URL, method, body and tags are carried over.
 * The token is read again on every call, so a new token applies from the next request.
 */
package app.network;

import app.auth.TokenHolder;

import java.io.IOException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Rebuilds every outgoing request with an "Authorization: Bearer" header when a token is available.
 */
public final class AuthInterceptor implements Interceptor {
    /**
     * When its holder's token value is null, the request goes out without an Authorization header.
     */
    public TokenHolder tokenHolder;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String method = request.method();
        RequestBody body = request.body();
        Map tags;
        // Copying the tags into a fresh LinkedHashMap keeps their order and keeps the new request
        // from sharing the original map.
        if (request.getTags$okhttp().isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            Map requestTags = request.getTags$okhttp();
            tags = new LinkedHashMap<>(requestTags);
        }
        Headers.Builder headersBuilder = request.headers().newBuilder();
        String token = tokenHolder.token.getValue();
        if (token != null) {
            String authorization = "Bearer " + token;
            // add appends, so an Authorization header already on the request is kept next to this
            // one.
            headersBuilder.add("Authorization", authorization);
        }
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        Headers headers = headersBuilder.build();
        Map immutableTags;
        // Empty tags become the shared empty map rather than a new unmodifiable wrapper.
        if (tags.isEmpty()) {
            immutableTags = MapsKt.emptyMap();
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
        return chain.proceed(new Request(url, method, headers, body, immutableTags));
    }

    public AuthInterceptor(TokenHolder tokenHolder) {
        this.tokenHolder = tokenHolder;
    }
}
