/*
 * Wraps three backend video operations behind ApiCallback: uploading a video path (request code
 * "13015"), resolving a short-video link (code "13014") and removing a watermark from a link (code
 * "17124"). uploadVideo and parseLink call HttpClient.requestVideoSynth directly and return its
 * Disposable so the caller can cancel the request. removeWatermark goes through
 * HttpClient.requestPhotoTool on a new thread and returns nothing. Each forwards success unchanged
 * and reduces both failure forms to a single-message onFailed.
 */
package com.my.xze.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.my.xze.api.callback.ApiCallback;

import java.util.HashMap;

import io.reactivex.rxjava3.disposables.Disposable;

public class VideoLinkService{
    Context appContext;

    public VideoLinkService(Context context){
        this.appContext=context;
    }


    /**
     * path is sent under the key videoPath, and the Disposable returned is the one
     * requestVideoSynth gives back.
     */
    public Disposable uploadVideo(String path,ApiCallback callback) {
        HashMap<String, Object> map = new HashMap();
        map.put("videoPath", path);

         return HttpClient.requestVideoSynth(appContext, "13015", map, new ApiCallback() {
            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onSuccess(String msg) {
                callback.onSuccess(msg);
            }
            // The two-argument failure drops errorType and forwards only msg, so the caller cannot
            // tell the failure kinds apart.
            @Override
            public void onFailed(String errorType, String msg) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }

    /**
     * 移除视频水印
     * @param linkUrl 视频链接
     * @param callback 处理结果回调
     */
    public void removeWatermark(String linkUrl, ApiCallback callback) {
        // The thread only builds the map and calls requestPhotoTool, and no Disposable is
        // returned, so a started removal cannot be cancelled from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap();
                // The link goes under the key linkurl here but under link in parseLink.
                map.put("linkurl", linkUrl);
                HttpClient.requestPhotoTool(appContext, "17124", map, new ApiCallback() {
                    @Override
                    public void onFailed(String msg) {
                        // Two server messages, "watermark removal failed" and "internal server
                        // error", are both shown as "extraction failed", and any other message
                        // passes through unchanged. The two-argument onFailed below does not apply
                        // this mapping.
                        if (TextUtils.equals("去水印失败", msg) || TextUtils.equals("服务器内部错误", msg)) {
                            callback.onFailed("提取失败");
                        } else {
                            callback.onFailed(msg);
                        }
                    }

                    @Override
                    public void onSuccess(String msg) {
                        callback.onSuccess(msg);
                    }
                    @Override
                    public void onFailed(String errorType, String msg) {
                        if (callback != null) {
                            callback.onFailed(msg);
                        }
                    }
                });
            }
        }).start();
    }

    /** The clean (watermark-free) video of a short-video link: the link is resolved as parseLink does. */
    public Disposable extractVideo(String url, ApiCallback callback) {
        // extractVideo sends the same request as parseLink, so changing parseLink changes both.
        return parseLink(url, callback);
    }

    public Disposable parseLink(String url,ApiCallback callback) {
        HashMap<String, Object> map = new HashMap();
        map.put("link", url);

       return HttpClient.requestVideoSynth(appContext, "13014", map, new ApiCallback() {
            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }

            @Override
            public void onSuccess(String msg) {
                callback.onSuccess(msg);
            }
            @Override
            public void onFailed(String errorType, String msg) {
                if (callback != null) {
                    callback.onFailed(msg);
                }
            }
        });
    }
}
