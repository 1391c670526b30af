/*
 * A single shared downloader holds one OkHttpClient, built on the first call to get(). download()
 * queues the request; the response handler checks the status and the body, then writeFile() copies
 * the bytes into the file through a buffer and reports progress as it goes. The listener hears of
 * success only after both streams and the response body are closed.
 */
package com.my.xze.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file on a background thread. The listener is called on that thread:
 * onDownloading with the percent done (when the size is known), then onDownloadSuccess with the
 * file, or onDownloadFailed (network error, a non-2xx answer, or a write error; a partial file is
 * deleted).
 */
public class DownloadUtil {

    /**
     * volatile, so a thread that reads a non-null value in get() also sees the client fully built
     * by the constructor.
     */
    private static volatile DownloadUtil instance;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil();
                }
            }
        }
        return instance;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /** Downloads url to destDir/fileName (destDir is made if missing). */
    public void download(URL url, String destDir, String fileName, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once; OkHttp runs the call and both handlers on its own dispatcher
        // threads.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File file = new File(destDir, fileName);
                // try-with-resources closes the body on every path, including the IOException
                // thrown for a failed status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + url);
                    }
                    writeFile(body, file, listener);
                } catch (IOException e) {
                    // The partial file is removed before failure is reported; if nothing was
                    // written yet, delete simply returns false.
                    file.delete();
                    listener.onDownloadFailed(e);
                    return;
                }
                // Outside the try, so an exception thrown by the success handler neither deletes
                // the file nor reports failure.
                listener.onDownloadSuccess(file);
            }
        });
    }

    private static void writeFile(ResponseBody body, File file, OnDownloadListener listener) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        // contentLength is -1 when the size is unknown, so no progress is reported then.
        long total = body.contentLength();
        byte[] buf = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // Long arithmetic keeps done*100 from overflowing. For example, 4096 bytes of
                    // 10000 gives 40, and progress is reported only when the percent changes.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onDownloading(percent);
                    }
                }
            }
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        /** Percent done, 0 to 100. */
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
