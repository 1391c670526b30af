/*
 * OkHttp interceptor that reads the stored access token on every request and sends it as the
 * "token" header, replacing any header of that name.
 */
package com.my.xze.net.http.api;

import android.text.TextUtils;

import com.my.xze.utils.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the access token TokenManager keeps ("access_token") to each request as the "token" header.
 */
class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = (String) SPUtils.get("access_token", "");
        // The "" default stands for no saved token, and then the request goes out with no token
        // header. The token is read per call, so a login or logout applies to the next request.
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("token", token).build());
    }
}
