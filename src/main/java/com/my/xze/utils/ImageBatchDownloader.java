/*
 * startDownload starts one DownloadUtil download per URL and tracks the batch with two atomics.
 * left counts the downloads not yet succeeded, and failed lets only the first failure be reported.
 * Success is posted when the last outstanding download succeeds and no failure has been seen. Once
 * a failure is seen, no success is reported for that batch.
 */
package com.my.xze.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads pictures into the works folder and adds each to the gallery. Reports on the main
 * thread: the first failure with its address, or success once every picture is saved.
 */
public class ImageBatchDownloader {

    /** Keeps the names of pictures saved in the same millisecond apart. */
    private static final AtomicInteger COUNT = new AtomicInteger();

    public interface Callback {
        void onAllSuccess();

        void onFailed(String url, Exception e);
    }

    public static void startDownload(Context context, List<String> urls, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AtomicInteger left = new AtomicInteger(urls.size());
        AtomicBoolean failed = new AtomicBoolean(false);
        // An empty list still gets an answer, posted instead of called directly, so it reaches the
        // callback on the main thread after startDownload returns.
        if (urls.isEmpty()) {
            main.post(callback::onAllSuccess);
            return;
        }
        for (String url : urls) {
            // The name is the current millis, an underscore, the counter and the URL's extension;
            // for example, the third picture of the process ends in _3.jpg.
            String name = System.currentTimeMillis() + "_" + COUNT.incrementAndGet() + "." + FileUtil.getExtensionNameFromUrl(url);
            try {
                DownloadUtil.get().download(new URL(url), CommonConfig.getWorksPath(), name, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        FileUtil.saveToMediaStore(context, file.getPath(), "image/*");
                        // When decrementAndGet reaches 0, this was the last success. Checking
                        // failed here keeps a reported failure from being followed by a success.
                        if (left.decrementAndGet() == 0 && !failed.get()) {
                            main.post(callback::onAllSuccess);
                        }
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        // compareAndSet lets only the first failing URL through, so onFailed is
                        // posted at most once per batch.
                        if (failed.compareAndSet(false, true)) {
                            main.post(() -> callback.onFailed(url, e));
                        }
                    }
                });
            } catch (MalformedURLException e) {
                if (failed.compareAndSet(false, true)) {
                    main.post(() -> callback.onFailed(url, e));
                }
            }
        }
    }
}
