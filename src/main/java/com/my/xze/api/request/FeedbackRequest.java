/*
 * Puts the current userId and the five caller-given fields into one map, sends it as JSON through
 * HttpClient, and leaves the whole answer to the caller's ApiCallback.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's advice or rating to the service (user API 1112 SendAdvice).
 */
public class FeedbackRequest {
    private final Context context;

    public FeedbackRequest(Context context) {
        this.context = context;
    }

    /**
     * Every field is passed as given, and title and type are not checked here.
     */
    public void submit(String title, String type, String advice, String contact, String url, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        params.put("title", title);
        params.put("type", type);
        params.put("advice", advice);
        params.put("contact", contact);
        params.put("url", url);
        // The answer is not read here, so success and failure are both the caller's to handle.
        HttpClient.sendRequest(context, "1112", GsonUtils.beanToJson(params), callback);
    }
}
