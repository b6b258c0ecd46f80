package com.dornemex.neighbour.improve.common.network;

import com.dornemex.neighbour.utils.AppConstants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends API requests to the server configured now. A request aimed at the server the client was
 * built for gets the scheme, host and port of the current {@link AppConstants#getBaseUrl()}, so
 * a changed environment or base-URL setting applies to clients built before it. Requests to
 * other hosts (full URLs) pass unchanged.
 */
public class ServerConfig implements Interceptor {

    private final HttpUrl builtFor = HttpUrl.parse(AppConstants.getBaseUrl());

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl server = HttpUrl.parse(AppConstants.getBaseUrl());
        if (server == null || builtFor == null || !url.host().equals(builtFor.host())
                || url.port() != builtFor.port()) {
            return chain.proceed(request);
        }
        url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
