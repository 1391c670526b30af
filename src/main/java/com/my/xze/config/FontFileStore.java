/*
 * A singleton with one OkHttp client and one main-thread Handler. The core download saves one URL
 * to one file on OkHttp's background thread and posts the outcome to the main thread. The other
 * methods wrap it: one reports the saved path, one runs a work's pictures in parallel and reports
 * once, and one chains the voice download before the subtitles.
 */
package com.my.xze.config;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.my.xze.network.requests.bean.DBWorkInfo;
import com.my.xze.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files the works need (fonts, pictures) into a folder, off the main thread, and
 * reports the end on the main thread.
 */
public class FontFileStore {

    private static FontFileStore instance;
    /**
     * Shared by every download, so they reuse its connections.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Every outcome is posted here, so all listeners and callbacks run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FontFileStore getInstance() {
        if (instance == null) {
            instance = new FontFileStore();
        }
        return instance;
    }

    /** Saves url as dir + fileName (dir ends with a separator or not). */
    public void download(String url, String dir, String fileName, BaseExporter.ExportListener listener) {
        // enqueue returns at once and the callback runs on OkHttp's own thread, so the file
        // writing below stays off the main thread.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> listener.onFailed(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try (Response body = response) {
                    // A non-success status is turned into an IOException, "HTTP 404" for example,
                    // so it takes the same failure path as a network error.
                    if (!body.isSuccessful() || body.body() == null) {
                        throw new IOException("HTTP " + body.code());
                    }
                    File folder = new File(dir);
                    // Missing folders are created, and any file with the same name is overwritten.
                    folder.mkdirs();
                    try (InputStream in = body.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                        // Copies in 8 KB chunks until read returns -1; both streams are closed
                        // before success is posted.
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Success is posted only after the output stream is closed, so the file is
                    // complete when the listener runs.
                    mainHandler.post(listener::onSuccess);
                } catch (IOException e) {
                    mainHandler.post(() -> listener.onFailed(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    /** The same download, reported with the saved file's path. */
    public void download(String url, String dir, String fileName, CountdownTimerUtil.FontDownloadCallback callback) {
        // Overrides onFailed rather than onError, so every failure reaches the callback.
        download(url, dir, fileName, new BaseExporter.ExportListener() {
            @Override
            public void onSuccess() {
                // File drops a trailing separator, so dir "/a/fonts/" and name "x.ttf" give
                // "/a/fonts/x.ttf", the same as without the slash.
                callback.onSuccess(new File(dir, fileName).getPath());
            }

            @Override
            public void onFailed(String info) {
                callback.onFailed(info);
            }
        });
    }

    /** Downloads the work's pictures into its picture folder and reports that folder. */
    public void downloadImages(DBWorkInfo work, CountdownTimerUtil.FontDownloadCallback callback) {
        // The picture folder sits beside the cached video: "/w/1/v.mp4" gives "/w/1/images/".
        String dir = new File(work.getWorksCacheMp4Path()).getParent() + "/images/";
        List<String> images = work.getImages();
        // With no pictures, success is still posted, so the callback runs asynchronously on the
        // main thread either way.
        if (images.isEmpty()) {
            mainHandler.post(() -> callback.onSuccess(dir));
            return;
        }
        // All downloads start at once. left counts the ones still pending, and failed makes sure
        // at most one outcome is reported.
        AtomicInteger left = new AtomicInteger(images.size());
        AtomicBoolean failed = new AtomicBoolean();
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i);
            // Files are numbered by list position, padded to three digits, with the extension
            // FileUtil takes from the URL: the eighth picture becomes "007." plus that extension.
            // Locale.ROOT keeps the digits ASCII.
            String name = String.format(Locale.ROOT, "%03d.%s", i, FileUtil.getExtensionNameFromUrl(url));
            download(url, dir, name, new CountdownTimerUtil.FontDownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    // Success is reported only when the last download finishes and none has
                    // failed. With three pictures where the second fails, the other two still
                    // count down, but the callback never gets onSuccess.
                    if (left.decrementAndGet() == 0 && !failed.get()) callback.onSuccess(dir);
                }

                @Override
                public void onFailed(String error) {
                    // getAndSet lets only the first failure through; any later failures are
                    // dropped.
                    if (!failed.getAndSet(true)) callback.onFailed(error);
                }
            });
        }
    }

    /** Downloads the work's voice and, when it has them, its subtitles; reports the voice file. */
    public void downloadTts(DBWorkInfo work, CountdownTimerUtil.FontDownloadCallback callback) {
        File voice = new File(work.getSaveTtsMp3Path());
        // The voice goes to getSaveTtsMp3Path, split into folder and name for the core download.
        download(work.mp3Url, voice.getParent(), voice.getName(), new CountdownTimerUtil.FontDownloadCallback() {
            @Override
            public void onSuccess(String path) {
                // A null or empty srtUrl ends here with the voice path.
                if (work.srtUrl == null || work.srtUrl.isEmpty()) {
                    callback.onSuccess(path);
                    return;
                }
                File srt = new File(work.getSaveTtsSrtPath());
                // The subtitles are fetched only after the voice is saved, and the callback still
                // gets the voice path, not the subtitle path.
                download(work.srtUrl, srt.getParent(), srt.getName(), new CountdownTimerUtil.FontDownloadCallback() {
                    @Override
                    public void onSuccess(String srtPath) {
                        callback.onSuccess(path);
                    }

                    @Override
                    public void onFailed(String error) {
                        // A subtitle failure is reported as a failure of the whole call, even
                        // though the voice file is already saved.
                        callback.onFailed(error);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                callback.onFailed(error);
            }
        });
    }
}
