/*
 * Runs text requests one at a time on a single background thread behind a singleton, parses the
 * JSON reply and hands the outcome to the caller's ApiCallback on the main thread. The last
 * successful aigcString is kept in a shared field that getAigcString() reads. Every failure path
 * and shutdown() reset that field to an empty string.
 */
package com.my.xze.utils;

import android.os.Handler;
import android.os.Looper;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.AigcRequestManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AigcTextExecutor {
    private String aigcString = "";
    private static AigcTextExecutor instance;
    private ExecutorService executorService;

    private AigcTextExecutor() {
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one executor.
     */
    public static synchronized AigcTextExecutor getInstance() {
        if (instance == null) {
            instance = new AigcTextExecutor();
        }
        return instance;
    }


    /**
     * Requests queue behind each other on the single worker thread; once shutdown() has run, the
     * executor rejects new tasks.
     */
    public void executeAigcTextRequest(ApiCallback callback) {
        executorService.execute(() -> {
            requestAigcText(callback);
        });
    }

    private void requestAigcText(ApiCallback callback) {
        AigcRequestManager.getInstance().sendRequest(new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A reply counts as success only when its code is 200. For example,
                    // {"code":200,"data":{"aigcString":"x"}} delivers "x", while any other code
                    // delivers the message field as a failure. A missing key throws JSONException
                    // and ends in the parse-failure branch.
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    if (code == 200) {
                        // 提取data字段中的aigcString
                        JSONObject data = json.getJSONObject("data");
                        // The field is set before posting, and the posted task delivers the value
                        // read here.
                        aigcString = data.getString("aigcString");
                        final String result = aigcString;
                        // 通过异步Handler回调成功结果
                        new Handler(Looper.getMainLooper()).post(() -> {
                            callback.onSuccess(result);
                        });
                    } else {
                        // 处理非200状态码
                        aigcString = "";
                        String msg = json.getString("message");
                        new Handler(Looper.getMainLooper()).post(() -> {
                            callback.onFailed(msg);
                        });
                    }
                } catch (JSONException e) {
                    aigcString = "";
                    new Handler(Looper.getMainLooper()).post(() -> {
                        callback.onFailed("数据解析失败");
                    });
                }
            }

            @Override
            public void onFailed(String error) {
                aigcString = "";
                // 通过异步Handler回调错误信息
                new Handler(Looper.getMainLooper()).post(() -> {
                    callback.onFailed(error);
                });
            }

            private void deliverSuccess(ApiCallback callback) {
                callback.onSuccess(aigcString);
            }
        });
    }

    /**
     * Read without synchronization from any thread; returns "" before the first success and after
     * any failure.
     */
    public String getAigcString() {
        return aigcString;
    }


    /**
     * Clears the cached text and lets queued tasks finish before the executor stops. The static
     * instance is kept, so a later getInstance() returns this same shut-down object.
     */
    public void shutdown() {
        aigcString = "";
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
    }
}
