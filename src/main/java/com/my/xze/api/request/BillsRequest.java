/*
 * Wraps one call: the current userId and the bill type go to HttpClient, and both outcomes are
 * passed on unchanged to the nested BillsCallback.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's bills of one kind (user API 1030 GetBills); the answer text (Bills) goes to
 * onSuccess.
 */
public class BillsRequest {
    private final Context context;

    public BillsRequest(Context context) {
        this.context = context;
    }

    /**
     * type is sent as given, so its values are whatever the service accepts.
     */
    public void request(BillsCallback callback, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        params.put("type", type);
        // Both results are passed on unparsed; reading the Bills text is left to the caller.
        HttpClient.sendRequest(context, "1030", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    public interface BillsCallback {
        void onSuccess(String msg);

        void onFailed(String msg);
    }
}
