/*
 * Fetches a configuration from the backend through HttpClient.request with request code "1076" and
 * an empty body, off the caller's thread, and reports the outcome through an ApiCallback. The raw
 * reply is parsed only to read its status. A status of "0" passes the whole JSON string to
 * onSuccess, and anything else becomes a one-argument onFailed carrying a message.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.my.app.R;
import com.my.xze.api.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher {
    Context appContext;

    public ConfigFetcher(Context context){
        this.appContext=context;
    }

    public void fetchConfig(ApiCallback callback) {
        // Each call starts a new plain thread, and concurrent calls are not merged. Which thread
        // the callback runs on depends on HttpClient.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.request(appContext, "1076", "", new ApiCallback() {
                        @Override
                        public void onFailed(String msg) {
                            callback.onFailed(msg);
                        }
                        @Override
                        public void onSuccess(String msg) {
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                // getString also accepts a numeric status. A reply with no status
                                // throws JSONException and ends in the network_error message.
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    callback.onSuccess(msg);
                                } else if (status.equals("100027")){
                                    callback.onFailed("请检查权限或升级版本");
                                }else {
                                    callback.onFailed(jsonObject.getString("descinfo"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed(appContext.getString(R.string.network_error));
                            }
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(appContext.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
