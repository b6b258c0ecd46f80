/*
 * At NONE a call passes through untouched and nothing is recorded; otherwise the request is logged
 * before it is sent, and the response with its timing after it. The level is volatile, so a
 * setLevel from another thread applies from the next call on.
 */
package com.xh.lib.httplib;

import com.orhanobut.logger.net.NetLogger;
import com.orhanobut.logger.net.NetLoggerUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Logs each call at the chosen level through the given logger and records it, with its response
 * and body text, in {@link NetLoggerUtils} for the debug console's network list.
 */
public class MyHttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The largest response body read for the log. */
    private static final long MAX_BODY = 1024 * 1024;

    public enum Level {
        /** No logs. */
        NONE,
        /** Request and response lines. */
        BASIC,
        /** Lines and headers. */
        HEADERS,
        /** Lines, headers and bodies. */
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    private volatile Level level = Level.NONE;

    public MyHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public MyHttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ')
                .append(request.url());
        // HEADERS and BODY both add the headers; BASIC keeps only the first line.
        if (level != Level.BASIC) {
            appendHeaders(log, request.headers());
        }
        RequestBody requestBody = request.body();
        if (level == Level.BODY && requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is copied into a separate Buffer and read from there, and the request
            // itself is passed on as it is.
            requestBody.writeTo(buffer);
            log.append('\n').append(buffer.readString(charsetOf(requestBody.contentType())));
        }
        logger.log(log.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Whole milliseconds, e.g. 2,500,000 ns gives 2 ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        // peekBody reads at most MAX_BODY bytes into a copy, leaving the returned response's body
        // unread for the caller; this runs at every level but NONE, even when the body is not
        // logged.
        String result = response.peekBody(MAX_BODY).string();

        log = new StringBuilder("<-- ").append(response.code()).append(' ')
                .append(response.message()).append(' ').append(request.url())
                .append(" (").append(tookMs).append("ms)");
        if (level != Level.BASIC) {
            appendHeaders(log, response.headers());
        }
        if (level == Level.BODY) {
            log.append('\n').append(result);
        }
        logger.log(log.toString());

        NetLogger netLogger = new NetLogger();
        netLogger.setRequest(request);
        netLogger.setResponse(response);
        netLogger.setResult(result);
        // Only calls made at a level other than NONE reach the console list.
        NetLoggerUtils.getInstance().addData(netLogger);
        return response;
    }

    private static void appendHeaders(StringBuilder log, Headers headers) {
        for (int i = 0, size = headers.size(); i < size; i++) {
            log.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
        }
    }

    private static Charset charsetOf(MediaType contentType) {
        // Falls back to UTF-8 when the content type is absent or names no charset.
        return contentType == null ? UTF8 : contentType.charset(UTF8);
    }
}
