/*
 * Asks the subclass for headers on every request through a fresh map, copies them onto a rebuilt
 * request, and passes that request down the OkHttp chain.
 */
package com.telrerix.network.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor that puts the headers a subclass prepares on every request before it goes on.
 */
public abstract class HeaderInterceptor implements Interceptor {

    protected abstract void prepareHeaders(HashMap<String, String> defaultHeaders);

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // A new map on each call lets header values change from one request to the next.
        HashMap<String, String> headers = new HashMap<>();
        prepareHeaders(headers);
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Null values are skipped. header replaces any header of the same name already on the
            // request.
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
