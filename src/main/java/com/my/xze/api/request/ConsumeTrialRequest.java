/*
 * Sends the current userId with three caller-given strings through HttpClient. On success it reads
 * remaintimes from the answer and passes it to the nested Callback as text. Parse errors and
 * server failures both arrive as onFailed.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses one of the account's trials of a paid feature (user API 1043 ConsumeCoins). The server
 * refuses when none are left; on success onSuccess gets the trials that remain.
 */
public class ConsumeTrialRequest {
    private final Context context;

    public ConsumeTrialRequest(Context context) {
        this.context = context;
    }

    /**
     * All three values are sent as strings, exactly as given.
     */
    public void request(Callback callback, String cType, String cValue, String cProId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        params.put("ctype", cType);
        params.put("cvalue", cValue);
        params.put("cproid", cProId);
        HttpClient.sendRequest(context, "1043", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // getString also turns a number into text, so 3 arrives as "3". A missing
                    // field throws and ends in the fixed failure text.
                    callback.onSuccess(new JSONObject(data).getString("remaintimes"));
                } catch (Exception e) {
                    callback.onFailed("数据获取失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                // The refusal text, for example when no trials remain, reaches the caller
                // unchanged.
                callback.onFailed(msg);
            }
        });
    }

    public interface Callback {
        void onSuccess(String remainTimes);

        void onFailed(String msg);
    }
}
