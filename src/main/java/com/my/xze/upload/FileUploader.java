/*
 * Sends each file as a PUT through one shared OkHttp client, with a request body that streams the
 * file from disk in 64 KiB chunks and reports progress as it goes. upload builds the object name,
 * checks that the file exists and enqueues the call. The JSON answer is parsed on an OkHttp worker
 * thread, and every callback is posted to the main looper, so callers can touch views directly. A
 * code of "0" yields data.url. Any other code, a missing field or a body that is not JSON ends in
 * failure, with the store's msg or a fixed text. The Context overload adapts this to ApiCallback
 * for files stored by name.
 */
package com.my.xze.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.my.xze.api.callback.ApiCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Uploads local files to the file store and hands back their addresses. A file is stored under
 * dir/key.ext: it is sent with PUT to host + "/upload/" + that name, and the store answers
 * {code, msg, data{url}}. Progress (a fraction) and the result are delivered on the main thread.
 */
public class FileUploader {
    /**
     * These are name constants for callers' dir and type arguments. upload uses whatever dir
     * string it is given, so they only fix the spelling.
     */
    public static final String TYPE_IMAGE = "image";
    /**
     * The same value as TYPE_IMAGE under a second name.
     */
    public static final String IMAGE_TYPE = TYPE_IMAGE;
    public static final String TYPE_PHOTO = "photo";
    public static final String UPLOAD_PHOTOS = "photos";
    public static final String UPLOAD_DIR = "works";
    public static final String UPLOAD_PATH = "material";
    public static final String UPLOAD_DIR_MATERIAL = "material";
    public static final String UPLOAD_DIR_VIDEO = "video";
    public static final String bucket = "video";
    /** Where files uploaded by name only (upload(Context, path, name, callback)) go. */
    private static final String FILE_DIR = "file";

    /** The file store's address; the backend stand-in points it at itself. */
    public static String host = "https://upload.product-b.example";

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile FileUploader instance;

    /**
     * Connect, read and write timeouts are three minutes each; hitting one ends in onFailure and
     * so in "上传失败".
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(180L, TimeUnit.SECONDS)
            .readTimeout(180L, TimeUnit.SECONDS)
            .writeTimeout(180L, TimeUnit.SECONDS)
            .build();
    /**
     * All callbacks go through this handler, so they run on the main thread in the order they were
     * posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileUploader() {
    }

    public static FileUploader getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, makes two racing threads create only one instance.
        if (instance == null) {
            synchronized (FileUploader.class) {
                if (instance == null) {
                    instance = new FileUploader();
                }
            }
        }
        return instance;
    }

    /**
     * The context is not used.
     */
    public static FileUploader getInstance(Context context) {
        return getInstance();
    }

    /**
     * Stores the file at localPath as dir/key.ext (no dot when ext is empty). contentType may be
     * null; it is then taken from ext.
     */
    public void upload(String localPath, String dir, String key, String ext, String contentType, UploadCallback callback) {
        // For example, dir "works", key "a1" and ext "mp4" give "works/a1.mp4", while an ext of ""
        // or null gives "works/a1".
        String name = dir + "/" + key + (ext == null || ext.isEmpty() ? "" : "." + ext);
        // A null path cannot pass the isFile check, so it fails in the same way as a missing file.
        File file = new File(localPath == null ? "" : localPath);
        if (!file.isFile()) {
            // Even this early failure is posted, so the result always arrives on the main thread
            // and only after upload has returned.
            mainHandler.post(() -> callback.onResult(false, "文件不存在", null));
            return;
        }
        // An explicit contentType wins; otherwise the extension picks one, so "JPG" gives
        // image/jpeg.
        MediaType type = MediaType.parse(contentType != null ? contentType : typeOf(ext));
        Request request = new Request.Builder()
                .url(host + "/upload/" + name)
                .put(new ProgressBody(file, type, callback))
                .build();
        // enqueue returns at once, and both outcomes arrive on an OkHttp worker thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Network errors, timeouts and cancellation all end here with the same fixed text.
                mainHandler.post(() -> callback.onResult(false, "上传失败", null));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String url = null;
                String msg = "上传失败";
                // try-with-resources closes the body on every path, after body.string() has read
                // it fully.
                try (ResponseBody body = response.body()) {
                    JSONObject answer = new JSONObject(body == null ? "" : body.string());
                    // optString compares as text, so a numeric 0 in the JSON also counts as
                    // success.
                    if ("0".equals(answer.optString("code"))) {
                        // getJSONObject and getString throw when data or url is missing, and the
                        // catch below then turns the call into a failure.
                        url = answer.getJSONObject("data").getString("url");
                    } else {
                        // Falls back to the fixed text only when the answer has no msg.
                        msg = answer.optString("msg", msg);
                    }
                } catch (Exception e) {
                    // Unparsable JSON, or a success code without data.url, ends here, and the
                    // message stays "上传失败".
                    url = null;
                }
                // These are effectively final copies for the lambda, since url and msg are
                // reassigned above.
                String result = url;
                String message = msg;
                mainHandler.post(() -> {
                    if (result != null) {
                        // On success the key argument is the full object name, such as
                        // "works/a1.mp4", not the bare key.
                        callback.onResult(true, name, result);
                    } else {
                        callback.onResult(false, message, null);
                    }
                });
            }
        });
    }

    /** Stores the file under its given name (name carries its extension); the address goes to onSuccess. */
    public void upload(Context context, String localPath, String name, ApiCallback callback) {
        // Splits at the last dot, so "clip.v2.mp4" becomes key "clip.v2" with ext "mp4" and is
        // stored as "file/clip.v2.mp4". A name without a dot keeps its whole name and gets no
        // extension.
        int dot = name.lastIndexOf('.');
        // A null contentType lets typeOf choose the type from the extension.
        upload(localPath, FILE_DIR, dot < 0 ? name : name.substring(0, dot), dot < 0 ? "" : name.substring(dot + 1), null,
                new UploadCallback() {
                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onResult(boolean success, String key, String url) {
                        if (success) {
                            callback.onSuccess(url);
                        } else {
                            // On failure the key argument carries the error message, which is
                            // passed on as the ApiCallback message.
                            callback.onFailed(key);
                        }
                    }
                });
    }

    /**
     * The extension is compared case-insensitively; a null or unknown one gives
     * application/octet-stream.
     */
    private static String typeOf(String ext) {
        switch (ext == null ? "" : ext.toLowerCase()) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            default:
                return "application/octet-stream";
        }
    }

    /** The file as a request body that reports how much of it has been written. */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final UploadCallback callback;

        ProgressBody(File file, MediaType type, UploadCallback callback) {
            this.file = file;
            this.type = type;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            // Gives OkHttp the exact length in advance, so the request carries a Content-Length
            // header instead of chunked encoding.
            return file.length();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            // The length is read once here, and progress is measured against it.
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    // For example, a 200 KiB file is written in chunks of 64, 64, 64 and 8 KiB,
                    // reporting 0.32, 0.64, 0.96 and 1.0. An empty file never enters the loop and
                    // reports no progress, so the zero check only keeps the division defined.
                    float progress = total == 0 ? 1f : (float) written / total;
                    // One main-thread post per chunk. progress is a fresh local each time, so
                    // every post carries the value of its own chunk.
                    mainHandler.post(() -> callback.onProgress(progress));
                }
            }
        }
    }
}
