// Stand-in for the Tencent Cloud VOD upload SDK's TXUGCPublish (no artifact is served; the cloud service is not
// rebuilt): publishVideo sends the file to the app's file store (FileUploader, the backend stand-in here) and
// reports the bytes sent and the stored url, as the SDK reports its upload to VOD.
package com.tencent.ugcupload.videoupload;

import android.content.Context;

import com.my.xze.upload.FileUploader;
import com.my.xze.upload.UploadCallback;

import java.io.File;
import java.util.UUID;

public class TXUGCPublish {
    /** publishVideo's answer when the upload can't start: no signature or no such file. */
    public static final int ERR_INVALID_PARAM = 1013;

    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private boolean cancelled;

    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Starts the upload; 0 when it started. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        File file = new File(param.videoPath == null ? "" : param.videoPath);
        if (param.signature == null || param.signature.isEmpty() || !file.isFile()) {
            return ERR_INVALID_PARAM;
        }
        cancelled = false;
        long total = file.length();
        FileUploader.getInstance().upload(file.getPath(), "vod", UUID.randomUUID().toString(), "mp4", "video/mp4", new UploadCallback() {
            @Override
            public void onProgress(float progress) {
                if (listener != null && !cancelled) {
                    listener.onPublishProgress((long) (progress * total), total);
                }
            }

            @Override
            public void onResult(boolean success, String key, String url) {
                if (listener == null || cancelled) {
                    return;
                }
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                result.retCode = success ? 0 : 1;
                result.descMsg = success ? "" : key;
                result.videoURL = url;
                listener.onPublishComplete(result);
            }
        });
        return 0;
    }

    /** The result of an upload under way is no longer reported. */
    public void canclePublish() {
        // The upload itself keeps running and only its reports stop, unlike the SDK, whose cancel
        // stops the upload.
        cancelled = true;
    }
}
