/*
 * Both methods build a params map that starts with the current UserSession.userId, turn it into
 * JSON and send it through HttpClient.sendRequest under a command number. track ignores the
 * answer. fetchConsumeInfo takes the answer's data object, converts it to ConsumeInfo and hands it
 * to the nested Callback; any parse error becomes a failure.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.ConsumeInfo;
import com.my.xze.utils.GsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The account's use of its rights: track reports one finished generation of a kind to the rights
 * API (ExpendUserRights), fetchConsumeInfo reads the membership state (GetUserRight).
 */
public class AiDrawTaskTracker {

    /**
     * Handed to HttpClient on every request this tracker sends.
     */
    private final Context context;

    public AiDrawTaskTracker(Context context) {
        this.context = context;
    }

    /** type: 1 writing, 2 polishing, 3 long writing, 4 drawing. The answer is not needed. */
    public void track(int type) {
        Map<String, Object> params = new HashMap<>();
        // userId is read when the call is made, so a change of account affects the next request.
        params.put("userid", UserSession.userId);
        params.put("type", type);
        HttpClient.sendRequest(context, "10083", GsonUtils.beanToJson(params), new ApiCallback() {
            // The success body is empty, and a failure is left to the default behaviour of
            // ApiCallback.
            @Override
            public void onSuccess(String data) {
            }
        });
    }

    public void fetchConsumeInfo(Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        HttpClient.sendRequest(context, "10006", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // An answer without a data object throws JSONException and ends in onFailed
                    // with the fixed text.
                    JSONObject rights = new JSONObject(data).getJSONObject("data");
                    // data is serialised back to a string so that GsonUtils can map it onto
                    // ConsumeInfo.
                    callback.onSuccess(GsonUtils.jsonToBean(rights.toString(), ConsumeInfo.class));
                } catch (Exception e) {
                    callback.onFailed("数据获取失败");
                }
            }

            @Override
            public void onFailed(String errorType) {
                // The failure text from HttpClient reaches the caller unchanged.
                callback.onFailed(errorType);
            }
        });
    }

    /**
     * The answer of fetchConsumeInfo: the parsed ConsumeInfo or a failure text.
     */
    public interface Callback {
        void onSuccess(ConsumeInfo info);

        void onFailed(String msg);
    }
}
