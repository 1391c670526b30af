/*
 * Copies the caller's params, adds the current userId, and sends the result through HttpClient.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies for an invoice for one bill (user API 1177 ApplyInvoice); params carry the bill and the
 * invoice header.
 */
public class InvoiceRequest {
    private final Context context;

    public InvoiceRequest(Context context) {
        this.context = context;
    }

    public void apply(Map<String, Object> params, ApiCallback callback) {
        // The copy leaves the caller's map unchanged.
        Map<String, Object> body = new HashMap<>(params);
        // userId is put after the copy, so it replaces any userid the caller included.
        body.put("userid", UserSession.userId);
        HttpClient.sendRequest(context, "1177", GsonUtils.beanToJson(body), callback);
    }
}
