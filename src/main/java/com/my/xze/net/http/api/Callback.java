/*
 * An OkHttp interceptor that times chain.proceed, so the duration covers the later interceptors
 * and the network. It passes the response on untouched without reading its body.
 */
package com.my.xze.net.http.api;

import java.io.IOException;

import debug.log.util.DebugLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports every call of the API clients to the debug log: the url, then the status and how long
 * it took, or the failure.
 */
class Callback implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            DebugLog.debug(request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
            return response;
        } catch (IOException e) {
            DebugLog.debug(request.method() + " " + request.url() + " failed: " + e.getMessage());
            // Rethrown so the caller still sees the failure; exceptions other than IOException
            // pass through without being logged.
            throw e;
        }
    }
}
