package com.my.xze.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tells whether a picture shows a face, with the platform's face detector, off the main thread; the
 * answer comes on the main thread. release() lets a detection under way finish, then frees its thread.
 */
public final class FaceDetectionUtils {
    private static final int MAX_FACES = 3;
    private static ExecutorService executor;

    private FaceDetectionUtils() {
    }

    public interface FaceDetectionCallback {
        /** hasFace is false when e (the reason it could not be read) is set. */
        void onResult(boolean hasFace, Exception e);
    }

    public static synchronized void detectFaceAsync(String path, FaceDetectionCallback callback) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            boolean hasFace = false;
            Exception error = null;
            try {
                hasFace = hasFace(path);
            } catch (Exception e) {
                error = e;
            } catch (LinkageError e) {
                // A device without the platform's detector.
                error = new Exception(e);
            }
            boolean found = hasFace;
            Exception failure = error;
            main.post(() -> callback.onResult(found, failure));
        });
    }

    private static boolean hasFace(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            throw new IllegalArgumentException("图片无法读取: " + path);
        }
        // The detector needs an even width and RGB_565 pixels.
        int width = decoded.getWidth() - decoded.getWidth() % 2;
        Bitmap bitmap = Bitmap.createBitmap(decoded, 0, 0, Math.max(2, width), decoded.getHeight())
                .copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        return new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES).findFaces(bitmap, faces) > 0;
    }

    public static synchronized void release() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
