/*
 * Lazily created singleton whose handle asks TokenManager to refresh the token, passing true, and
 * then shows a toast telling the user to retry.
 */
package com.my.xze.config;

import android.content.Context;

import com.hjq.toast.Toaster;

/**
 * The answer to a request refused with code 406 (the sign-in token expired): a fresh token is
 * fetched and the user is asked to send again.
 */
public class TokenExpiredHandler {

    private static TokenExpiredHandler instance;

    public static synchronized TokenExpiredHandler getInstance() {
        if (instance == null) {
            instance = new TokenExpiredHandler();
        }
        return instance;
    }

    public void handle(Context context, String token) {
        TokenManager.getInstance().refreshToken(true);
        Toaster.show("登录状态已刷新，请重试");
    }
}
