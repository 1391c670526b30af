/*
 * Sends image-moderation requests over HTTP: fetchAccessToken posts client credentials to the
 * token endpoint on host and passes the parsed access token to its callback, and the caller then
 * passes that token into censorImage with a base64 image. Both methods return at once and make
 * their call on a new thread, so every callback runs on that background thread rather than the
 * caller's. The static host field builds both URLs and is read only when each thread runs.
 */
package com.my.xze.api.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.my.xze.api.callback.ApiCallback;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * 图片内容审核工具：包含获取 Access Token、调用百度图片内容审核 API
 */
public class ImageCensor {
    /** The moderation service's host (a setting, pointed elsewhere by BackendStandIn.start). */
    public static String host = "https://aip.baidubce.com";

    Context appContext;

    public ImageCensor(Context context) {
        this.appContext = context;
    }

    /**
     * 调用百度图片内容审核接口
     * @param image 图片 base64
     * @param callback 回调
     */
    public void censorImage(String accessToken,String image, ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The token travels as a query parameter; the image goes in the form body.
                String url = host + "/rest/2.0/solution/v1/img_censor/v2/user_defined?access_token="+ accessToken;
                String imageBase64 = image;
                // The image string is placed into the form body as given, followed by the fixed
                // imgType field.
                String body = "image=" + imageBase64 + "&imgType=0";

                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded"), body
                );

                Request request = new Request.Builder()
                        .url(url)
                        .method("POST", requestBody)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("Accept", "application/json")
                        .build();

                try {
                    OkHttpClient client = new OkHttpClient();
                    // execute() blocks, which is acceptable only because this runs on the worker
                    // thread; any I/O error lands in the catch and reaches onFailed.
                    Response response = client.newCall(request).execute();
                    String responseBody = response.body().string();
                    response.close();
                    // The callback gets the raw response text, and parsing is left to the caller.
                    callback.onSuccess(responseBody);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(e.toString());
                }
            }
        }).start();
    }

    /**
     * 获取百度图片内容审核 Access Token
     */
    public void fetchAccessToken(ApiCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBody body = RequestBody.create(
                        MediaType.parse("application/json"),
                        ""
                );

                // The credentials ride as query parameters of the POST, so the empty body is only
                // there to satisfy post().
                Request request = new Request.Builder()
                        .url(host + "/oauth/2.0/token?grant_type=client_credentials" +
                                "&client_id=YOUR_CLIENT_ID" +
                                "&client_secret=YOUR_CLIENT_SECRET")
                        .header("Content-Type", "application/json; charset=utf-8")
                        .post(body)
                        .build();

                try {
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request).execute();
                    response.header("Content-Type");
                    String responseBody = response.body().string();
                    response.close();

                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseBody);
                    // A response without "access_token" yields null, which still goes to
                    // onSuccess; a body that is not JSON throws and goes to onFailed.
                    String accessToken = jsonObject.getString("access_token");

                    callback.onSuccess(accessToken);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed(e.toString());
                }
            }
        }).start();
    }
}
