/*
 * Sends only the current userId through HttpClient and hands the unparsed answer, or the failure,
 * to the caller's ApiCallback.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads how many free drawings the account has left (user API 1114 AiLimit); the answer text
 * (FreeNumBean) goes to onSuccess.
 */
public class FreeNumRequest {
    private final Context context;

    public FreeNumRequest(Context context) {
        this.context = context;
    }

    public void fetch(ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        // Mapping the answer onto FreeNumBean is left to the callback.
        HttpClient.sendRequest(context, "1114", GsonUtils.beanToJson(params), callback);
    }
}
