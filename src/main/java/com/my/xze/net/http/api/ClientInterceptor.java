/*
 * OkHttp interceptor that copies DeviceInfo's user agent onto every outgoing request. The value is
 * read fresh on each call, so requests sent while it is still null or empty go out unchanged.
 */
package com.my.xze.net.http.api;

import android.text.TextUtils;

import com.my.app.DeviceInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's user agent (DeviceInfo.userAgent, once DeviceInfo is initialised) with each request.
 */
class ClientInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String userAgent = DeviceInfo.getInstance().userAgent;
        if (TextUtils.isEmpty(userAgent)) {
            return chain.proceed(request);
        }
        // header() replaces any User-Agent already on the request, so exactly one is sent.
        return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
    }
}
