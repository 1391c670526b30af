/*
 * Posts a JSON body of cmd, base and param to the chat endpoint with OkHttp's asynchronous
 * enqueue, reads the reply body on the OkHttp thread and hands it to the StringCallback through a
 * main-looper Handler. generate and paint are the same call. The instance is created lazily under
 * the class lock.
 */
package com.my.xze.config;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.my.baseutils.common.AppInfo;
import com.my.xze.api.callback.StringCallback;
import com.my.xze.net.http.api.ApiConfig;
import com.my.xze.utils.GsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The paint requests of AI drawing (img2ImgCommon, 1096, on the v4 chat path): text to image
 * (aiType 1) and image to image (aiType 2). The raw answer (a PaintResultBean) goes to the
 * callback on the main thread; the returned call cancels the request.
 */
public class PaintRequest {

    private static final String CMD = "1096";
    private static PaintRequest instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread started the
     * request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PaintRequest getInstance() {
        if (instance == null) {
            instance = new PaintRequest();
        }
        return instance;
    }

    public Call generate(Map<String, Object> params, StringCallback callback) {
        return paint(params, callback);
    }

    public Call paint(Map<String, Object> params, StringCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("cmd", ApiConfig.getChatApiName(CMD));
        body.put("base", ApiConfig.getCommonObjectParams());
        body.put("param", params);
        Request request = new Request.Builder()
                .url(ApiConfig.tweetUrl + "/chat/api/c=" + CMD + "&v=4" + "&a=your_app_id" + "&t=" + AppInfo.getTimeParamV4())
                .post(RequestBody.create(GsonUtils.beanToJson(body), MediaType.get("application/json; charset=utf-8")))
                .build();
        Call call = ApiConfig.getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network errors and cancellation through the returned Call both arrive here.
                mainHandler.post(callback::onFailed);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read and the response closed before posting, so the main thread only
                // receives a String; a missing body counts as empty text.
                String text = response.body() == null ? "" : response.body().string();
                // A non-2xx status reports onFailed even when a body was read.
                boolean ok = response.isSuccessful();
                response.close();
                mainHandler.post(() -> {
                    if (ok) {
                        callback.onSuccess(text);
                    } else {
                        callback.onFailed();
                    }
                });
            }
        });
        return call;
    }
}
