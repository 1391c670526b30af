package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the phone stored in UserSession to the signed-in account (user API 1066 BindPhone), with
 * the SMS code sent to that phone for the server to check.
 */
public class BindMobileRequest {
    private final Context context;
    private final String authCode;

    public BindMobileRequest(Context context, String authCode) {
        this.context = context;
        this.authCode = authCode;
    }

    public void execute(BindMobileCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        params.put("telephone", UserSession.getInstance().phone);
        params.put("authcode", authCode);
        HttpClient.sendRequest(context, "1066", GsonUtils.beanToJson(params), new ApiCallback() {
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

    public interface BindMobileCallback {
        void onSuccess(String response);

        void onFailed(String error);
    }
}
