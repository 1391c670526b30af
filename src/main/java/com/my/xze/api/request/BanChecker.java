/*
 * Builds a one-field params map from the current UserSession.userId and forwards the raw answer to
 * the caller's callback through HttpClient.
 */
package com.my.xze.api.request;

import com.cyranor.camera.utils.APP;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.network.db.UserSession;
import com.my.xze.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the service for the signed-in account's status (user API 1113 GetUserStatus); the answer
 * text (BanBean) goes to onSuccess.
 */
public class BanChecker {

    public void checkStatus(ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserSession.userId);
        // The app-wide instance from APP serves as context, so no screen has to supply one.
        HttpClient.sendRequest(APP.getInstance(), "1113", GsonUtils.beanToJson(params), callback);
    }
}
