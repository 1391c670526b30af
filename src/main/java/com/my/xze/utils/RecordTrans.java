/*
 * startRecordTrans does the work on a new thread and posts a code and message to the ErrorCallback
 * through a main-thread Handler. recognize runs ffprobe on the path and returns its trimmed
 * output. A missing local file, a failed run and an interrupt all become an IOException, which is
 * reported as code 3.
 */
package com.my.xze.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.my.xze.api.callback.ErrorCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Speech to text of an audio or video file (a local path or an address). Stands in for the
 * speech recognition service, which is not rebuilt here: the text is the speech the file itself
 * carries in its "comment" tag, read with Debian's ffprobe program. Reports on the main thread:
 * 2 with the text, 3 with a message when the file can't be read, 4 when it holds no speech.
 */
public class RecordTrans {
    private final Activity activity;
    private final ErrorCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RecordTrans(Activity activity, ErrorCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** isLocal: path is a file on the device rather than an address. */
    public void startRecordTrans(String path, boolean isLocal) {
        new Thread(() -> {
            int code;
            String text;
            try {
                // Only local paths are checked before the run; an address goes straight to
                // ffprobe.
                if (isLocal && !FileUtil.isExist(path)) {
                    throw new IOException("no file " + path);
                }
                text = recognize(path);
                code = text.isEmpty() ? 4 : 2;
                if (text.isEmpty()) {
                    text = "未识别到语音内容";
                }
            } catch (IOException e) {
                code = 3;
                text = "文件解析失败，请稍后再试";
            }
            // code and text are assigned in both the try and the catch, so they are copied into
            // effectively final locals that the lambda can capture.
            int result = code;
            String message = text;
            mainHandler.post(() -> {
                // If the activity is finishing, the callback is not called and the result is
                // dropped.
                if (!activity.isFinishing()) {
                    callback.onError(result, message);
                }
            });
        }).start();
    }

    private static String recognize(String path) throws IOException {
        // ffprobe prints only the value of the comment tag. noprint_wrappers and nokey drop the
        // section markers and the key name, and -v error keeps warnings out of the output.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format_tags=comment",
                "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(false).start();
        String text;
        try (InputStream in = process.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The output is read in full before waitFor, so a large output cannot fill the pipe
            // and stall the process.
            in.transferTo(out);
            text = out.toString(StandardCharsets.UTF_8.name()).trim();
        }
        try {
            if (process.waitFor() != 0) {
                throw new IOException("ffprobe could not read " + path);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the exception is wrapped, so code further up
            // the thread can still see it.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return text;
    }
}
