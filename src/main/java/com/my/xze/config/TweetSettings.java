/*
 * Reads one int from the app's tweet_settings preferences, defaulting to 3 seconds when nothing is
 * stored. The preferences are opened once, when the lazily created singleton is built, so the
 * Application must exist before the first getInstance call.
 */
package com.my.xze.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.app.XzeApplication;

/** Settings of the text tweets: how many seconds a text picture that fits stays without rolling. */
public class TweetSettings {
    private static TweetSettings instance;
    private final SharedPreferences preferences =
            XzeApplication.getInstance2().getSharedPreferences("tweet_settings", Context.MODE_PRIVATE);

    public static synchronized TweetSettings getInstance() {
        if (instance == null) {
            instance = new TweetSettings();
        }
        return instance;
    }

    public int getNonRollingDurationTime() {
        return preferences.getInt("nonRollingDurationTime", 3);
    }
}
