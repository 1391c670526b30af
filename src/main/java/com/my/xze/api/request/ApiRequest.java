/*
 * The three static methods are aliases that all end in HttpClient.request with an explicit url.
 * The instance method posts straight through RxHttp to the chat path on the tweet domain, after
 * first checking for a network with the stored context. Each returns a Disposable that lets the
 * caller cancel the request.
 */
package com.my.xze.api.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.my.app.DeviceInfo;
import com.my.xze.api.callback.ApiCallback;
import com.my.xze.net.http.api.ApiConfig;
import com.my.xze.utils.Utils;

import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import rxhttp.RxHttp;

/**
 * Requests to an API named by its address (ApiHost): the static forms post the params to url for
 * cmd through HttpClient.request (success is code "0"). The instance form sends a command of the
 * chat family (v4) and hands the raw answer to the caller, which reads its code itself.
 */
public class ApiRequest {
    /**
     * Used only for the network check before the instance request.
     */
    private final Context context;

    public ApiRequest(Context context) {
        this.context = context;
    }

    public static Disposable request(Context context, String url, String cmd, Map<String, Object> params, ApiCallback callback) {
        return HttpClient.request(context, url, cmd, params, callback);
    }

    /**
     * Same call as request, under another name.
     */
    public static Disposable postRequest(Context context, String url, String cmd, Map<String, Object> params, ApiCallback callback) {
        return request(context, url, cmd, params, callback);
    }

    /**
     * Same call as request, under another name.
     */
    public static Disposable sendRequest(Context context, String url, String cmd, Map<String, Object> params, ApiCallback callback) {
        return request(context, url, cmd, params, callback);
    }

    /** cmd with params as {cmd, param} on the chat path; the answer text goes to onSuccess as it came. */
    @SuppressLint("CheckResult")
    public Disposable request(String cmd, Map<String, Object> params, ApiCallback callback) {
        // With no network the callback fails at once and null is returned, so a caller must check
        // for null before disposing.
        if (!Utils.isHasNet(context)) {
            callback.onFailed("没有网络,请联网");
            return null;
        }
        // The query carries the command, version 4 and DeviceInfo's time parameter. A relative
        // path takes the tweet domain only when none is set. The body holds the mapped command
        // name, the common base object and the caller's params. Answers arrive on the main thread,
        // and every error, whether network or HTTP, is reported as the same fixed text.
        return RxHttp.postJson("/chat/api/c=" + cmd + "&v=4" + "&a=your_app_id" + "&t=" + DeviceInfo.getInstance().getTimeParam())
                .setDomainToTweetUrlIfAbsent()
                .add("cmd", ApiConfig.getChatApiName(cmd))
                .add("base", ApiConfig.getCommonObjectParams())
                .add("param", params)
                .toObservableString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onFailed("数据获取失败"));
    }
}
