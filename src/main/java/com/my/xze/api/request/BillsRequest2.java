/*
 * Sends the current userId alone, converts the answer with GsonUtils, and reports either a Bills
 * object or a failure text through the nested BillsCallback.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.network.requests.bean.Bills;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All the account's bills (user API 1030 GetBills) read into Bills.
 */
public class BillsRequest2 {
    private final Context context;

    public BillsRequest2(Context context) {
        this.context = context;
    }

    public void requestBills(BillsCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        // No type field is sent, so the request does not narrow the bills by kind.
        HttpClient.sendRequest(context, "1030", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                Bills bills = GsonUtils.jsonToBean(msg, Bills.class);
                // An answer that cannot be mapped, or that has no history list, counts as a
                // failure, so onSuccess always receives a Bills with a non-null history.
                if (bills == null || bills.getHistory() == null) {
                    callback.onFailed("数据获取失败");
                } else {
                    callback.onSuccess(bills);
                }
            }

            @Override
            public void onFailed(String msg) {
                // Failure text from HttpClient reaches the caller unchanged.
                callback.onFailed(msg);
            }
        });
    }

    public interface BillsCallback {
        void onSuccess(Bills bills);

        void onFailed(String errorMsg);
    }
}
