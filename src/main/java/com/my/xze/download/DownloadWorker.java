/*
 * start hands the current url to a new thread. That thread opens the connection, reports the
 * length and extension, and copies the body into filePath chunk by chunk, posting progress after
 * each chunk and onFinished at the end. Every listener call goes through a Handler on the main
 * looper, so listeners may touch views. pause only sets a flag that the copy loop checks between
 * chunks. removeUrl also clears the url, so a later start finds null and does nothing.
 */
package com.my.xze.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url to a file on its own thread and reports to its listener on the main thread.
 * pause stops the transfer; start begins it again from the start.
 */
public class DownloadWorker {

    public interface Listener {
        void onPaused(String url);

        void onInfoReceived(String url, int totalBytes, String extName);

        void onFinished(String url);

        void onProgress(String url, float progress);

        void onFailed(String url);
    }

    private final String filePath;
    private final Listener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;
    /**
     * volatile so that the copy thread sees a pause set from another thread without locking.
     */
    private volatile boolean paused;

    public DownloadWorker(String url, String filePath, Context context, Listener listener) {
        this.url = url;
        this.filePath = filePath;
        this.listener = listener;
    }

    public void start() {
        paused = false;
        // The url is read once here, so the thread reports under the url it started with even if
        // removeUrl clears the field later.
        final String source = url;
        new Thread(() -> download(source), "download").start();
    }

    public void pause() {
        paused = true;
    }

    /** Forgets the url, so that nothing more of it is reported. */
    public void removeUrl(String url) {
        if (url != null && url.equals(this.url)) {
            this.url = null;
            paused = true;
        }
    }

    private void download(String source) {
        if (source == null) return;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            // Gives -1 when the server sends no length; the call also connects.
            int total = connection.getContentLength();
            String name = source.substring(source.lastIndexOf('/') + 1);
            // The extension is whatever follows the last dot of the last path segment, e.g.
            // ".../song.mp3" gives "mp3"; a name with no dot gives "".
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            main.post(() -> listener.onInfoReceived(source, total, ext));
            File file = new File(filePath);
            // If the path has no parent folder, getParentFile is null, and the resulting exception
            // ends in onFailed like any other failure.
            file.getParentFile().mkdirs();
            // FileOutputStream truncates the file, so every start writes again from byte zero.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The flag is checked after a read and before its write, so the chunk just
                    // read is dropped and no onFinished follows.
                    if (paused) {
                        main.post(() -> listener.onPaused(source));
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // The value posted is the byte count so far, e.g. 16384 after two full chunks,
                    // and stays 0 when the length is unknown.
                    float progress = total > 0 ? done : 0;
                    main.post(() -> listener.onProgress(source, progress));
                }
            }
            main.post(() -> listener.onFinished(source));
        } catch (Exception e) {
            main.post(() -> listener.onFailed(source));
        }
    }
}
