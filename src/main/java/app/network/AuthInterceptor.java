package app.network;

import app.session.Session;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Rebuilds every outgoing request with an "Authorization: Bearer" header when a token is available.
 */
public final class AuthInterceptor implements Interceptor {
    public Session tokenHolder;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The rebuilt request keeps the url, method, body and tags of the original.
        Headers.Builder headersBuilder = request.headers().newBuilder();
        // The token is read on every request, so a changed token applies from the next call. With
        // no token, the request goes out without an Authorization header.
        String token = tokenHolder.getState().getValue();
        if (token != null) {
            String authorization = "Bearer " + token;
            headersBuilder.add("Authorization", authorization);
        }
        Headers headers = headersBuilder.build();
        return chain.proceed(request.newBuilder().headers(headers).build());
    }

    public AuthInterceptor(Session tokenHolder) {
        this.tokenHolder = tokenHolder;
    }
}
