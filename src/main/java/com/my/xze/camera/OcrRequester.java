/*
 * Reads the image file on a new background thread, base64-encodes it and posts it as the form
 * field "image" to the OCR path under ApiConfig.bizUrl with a blocking OkHttp call. The response
 * body, or a JSON error object built from any Exception thrown on the way, is handed to the
 * callback through a Handler on the main looper, so callers never touch the network thread. Any
 * HTTP status is passed through: the body is returned as it came.
 */
package com.my.xze.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.my.xze.net.http.api.ApiConfig;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Text recognition of a picture: sends the picture (base64) to the OCR service and hands its JSON
 * answer ({"words_result": [{"words": line}, ...]}, or an error) to the callback on the main thread.
 */
public class OcrRequester {

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Adds no members; any OcrCallback can be passed wherever a ResultCallback is expected.
     */
    public interface OcrCallback extends ResultCallback {
    }

    public static void recognize(Context context, String imagePath, ResultCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String result;
            try {
                byte[] image = Files.readAllBytes(new File(imagePath).toPath());
                // NO_WRAP keeps the base64 on one line, and URL-encoding is needed because
                // base64's '+', '/' and '=' would otherwise be misread in a form body.
                String body = "image=" + URLEncoder.encode(Base64.encodeToString(image, Base64.NO_WRAP), "UTF-8");
                Request request = new Request.Builder()
                        .url(ApiConfig.bizUrl + "/ocr/general_basic")
                        .post(RequestBody.create(body, MediaType.parse("application/x-www-form-urlencoded")))
                        .build();
                // execute() blocks, which is why this runs off the main thread; try-with-resources
                // closes the response once its body is read.
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    result = response.body().string();
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into "null" and quote escapes it, so the
                // result stays valid JSON, e.g. {"error_msg":"null"}.
                result = "{\"error_msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            }
            // The lambda needs an effectively final copy, because result is assigned in two
            // branches.
            String answer = result;
            main.post(() -> callback.onResult(answer));
        }).start();
    }
}
