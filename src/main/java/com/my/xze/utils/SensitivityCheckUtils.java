/*
 * Compares text against one string read from UserStatusManager and reports the result through
 * callbacks. sensitivityCheck does the match and posts the answer to the main thread.
 * tweetSensitivityCheck2 turns that answer into ApiCallback success or failure, and
 * tweetSensitivityCheck passes straight to it. Nothing is kept between calls: each check reads the
 * illegal text anew.
 */
package com.my.xze.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.callback.TextCheckListener;
import com.my.xze.config.UserStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks generated text before it is shown. Type 0 passes; type 1 means the text holds what the
 * server last rejected for filtered words (UserStatusManager's illegal text), which the callers
 * then show as a violation.
 */
public class SensitivityCheckUtils {

    /** Answers on the main thread: type, the flagged pieces, and the text checked. */
    public static void sensitivityCheck(Context context, String text, TextCheckListener listener) {
        List<String> flagged = new ArrayList<>();
        String illegal = UserStatusManager.getInstance().getIllegalText();
        // A plain substring match: flagged only when both strings are non-empty and text contains
        // illegal, e.g. illegal "ab" with text "xaby" gives ["ab"] and type 1; at most one entry
        // is ever added.
        if (!StringUtil.isEmpty(text) && !StringUtil.isEmpty(illegal) && text.contains(illegal)) {
            flagged.add(illegal);
        }
        int type = flagged.isEmpty() ? 0 : 1;
        // Posted even when already on the main thread, so the listener always runs later, after
        // this method returns; listener must not be null.
        new Handler(Looper.getMainLooper()).post(() -> listener.checkText(type, flagged, text));
    }

    /** The same check for a script topic: onSuccess with the text, or onFailed with the flagged pieces. */
    public static void tweetSensitivityCheck2(Context context, String content, ApiCallback callback) {
        sensitivityCheck(context, content, (type, flagged, text) -> {
            if (type == 0) callback.onSuccess(text);
            else callback.onFailed("AW-200100", flagged);
        });
    }

    /**
     * The check before a video is made from a prompt or script: onSuccess with the text, or onFailed
     * with the flagged pieces. The flag (common material, or a paid kind of making) is checked the same way.
     */
    public static void tweetSensitivityCheck(Context context, String content, boolean flag, ApiCallback callback) {
        // Answers come through tweetSensitivityCheck2, so main-thread delivery and the AW-200100
        // failure code are the same here.
        tweetSensitivityCheck2(context, content, callback);
    }
}
