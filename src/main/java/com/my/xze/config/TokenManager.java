/*
 * Keeps the access token and its expiry, in seconds, in SPUtils under "access_token" and
 * "token_expires_time", renewing them through request "1106". refreshToken(false) sends the
 * request only when an hour or less remains, while refreshToken(true) always sends it;
 * scheduleRefresh runs the unforced check at once and then repeatedly.
 */
package com.my.xze.config;

import com.my.app.XzeApplication;
import com.my.xze.api.request.HttpClient;
import com.my.xze.api.callback.Callback;
import com.my.xze.utils.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用 TokenManager 类来管理 AccessToken 的刷新操作，通过 getInstance() 获取单例
 *
 * 通过 Timer 和 TimerTask 实现定时刷新。每隔 30 分钟，定时任务会调用 refreshToken(false)，在 AccessToken 即将过期时刷新
 * scheduleRefresh 方法用于启动定时器
 * */



public class TokenManager {

    private static volatile TokenManager instance;

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public  void refreshToken(boolean focus) {
        if(!focus) {
            // An unsaved expiry reads as 0, so 0 minus the current seconds is negative and the
            // first unforced call always refreshes; with 5000 seconds left, 5000 > 3600 and the
            // method returns early.
            Long access_token_expires_time = (Long) SPUtils.get("token_expires_time", 0L);
            Long currentTimestamp = System.currentTimeMillis() / 1000; // 当前时间，秒为单位
            long timeUntilExpiration = access_token_expires_time - currentTimestamp;
            // 剩余有效期超过一小时，无需刷新
            if (timeUntilExpiration > 3600) {
                String accessToken = (String) SPUtils.get("access_token", "");
                return;
            }
        }

        HttpClient.sendRequest(XzeApplication.getInstance2()  , "1106", "", new Callback() {
            @Override
            public void onSuccess(String result) {
                // 解析JSON响应并保存新的 AccessToken
                try {
                    JSONObject response = new JSONObject(result);
                    String newAccessToken = response.getString("access_token");
                    Long newExpiresTime = Long.valueOf(response.getLong("expires_time"));
                    // expires_time is treated as milliseconds and divided by 1000, giving the
                    // seconds that the expiry check compares with currentTimestamp.
                    SPUtils.put("token_expires_time",newExpiresTime/1000L);
                    // 保存新的 AccessToken 到 SharedPreferences
                    SPUtils.put("access_token",newAccessToken);
                } catch (JSONException e) {
                    // A malformed reply only prints the stack trace, leaving the saved token and
                    // expiry unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
            }
        });


    }

    public void scheduleRefresh() {
        // Each call creates a new Timer, so calling scheduleRefresh twice runs two refresh
        // schedules side by side.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // 每隔 30 分钟执行一次刷新操作
                refreshToken(false);
            }
        }, 0, 30 * 60 * 1000);
    }
}
