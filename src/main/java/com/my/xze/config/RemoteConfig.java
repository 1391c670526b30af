/*
 * Keeps backend-supplied settings in a private SharedPreferences file, written by
 * fetchRemoteConfig and read by typed getters with defaults. fetchRemoteConfig picks the stored
 * type from the JSON value and the two key sets, and each getter must read with that same type: a
 * number stored as int and read with getLong throws ClassCastException. The singleton is created
 * lazily with double-checked locking on a volatile field.
 */
package com.my.xze.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.my.xze.api.callback.ApiCallback;
import com.my.xze.api.request.HttpClient;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Settings the backend hands out, as last stored on the device; each getter falls back to its
 * default until a value is stored.
 */
public class RemoteConfig {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RemoteConfig instance;
    private final SharedPreferences preferences;
    private final Context context;
    /** The settings the getters read as long or float; other numbers are ints. */
    private static final java.util.Set<String> LONG_KEYS = new java.util.HashSet<>(java.util.Arrays.asList(
            "extractCopyFileSize", "extractCopyFileTime", "videoSecondCreationFileSize", "maxAudioToTextDuration",
            "splashAdRefreshTime", "durationLimit720", "durationLimitHd"));
    /**
     * singlePictureDuration is the only float; a number under any key in neither set is stored as
     * int.
     */
    private static final java.util.Set<String> FLOAT_KEYS = java.util.Collections.singleton("singlePictureDuration");

    private RemoteConfig(Context context) {
        preferences = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        this.context = context;
    }

    public static RemoteConfig getInstance() {
        // The outer check avoids locking once the instance is set; the inner one, under the class
        // lock, stops two threads both constructing it.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    try {
                        // The running Application, read the way com.cyranor.camera.utils.APP reads it.
                        Application app = (Application) Class.forName("android.app.ActivityThread")
                                .getMethod("currentApplication").invoke(null);
                        // Built on the Application rather than an Activity, so the singleton holds
                        // no screen's context.
                        instance = new RemoteConfig(app);
                    } catch (ReflectiveOperationException e) {
                        // A reflection failure is rethrown unchecked, so callers see an
                        // IllegalStateException at first use.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Asks the backend for its settings (GrayControl) and stores each value of the answer's data
     * under its name, so the getters return it from then on. callback may be null.
     */
    public void fetchRemoteConfig(ApiCallback callback) {
        // Command 1145 with an empty parameter string; the reply's data member must be a JSON
        // object, or parsing throws and the failure path runs.
        HttpClient.sendRequest(context, "1145", "", new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject values = new JSONObject(data).getJSONObject("data");
                    // All keys go into one editor and one apply, so the values become visible
                    // together while the disk write happens in the background.
                    SharedPreferences.Editor editor = preferences.edit();
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = values.get(key);
                        // Booleans are checked before numbers; for example, {"maxImageCount": 12}
                        // becomes putInt, {"durationLimitHd": 200} putLong, and a string or nested
                        // object is stored through String.valueOf.
                        if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Number && LONG_KEYS.contains(key)) {
                            editor.putLong(key, ((Number) value).longValue());
                        } else if (value instanceof Number && FLOAT_KEYS.contains(key)) {
                            editor.putFloat(key, ((Number) value).floatValue());
                        } else if (value instanceof Number) {
                            // intValue truncates: a decimal such as 2.5 under an int key is stored
                            // as 2, and a value past the int range wraps.
                            editor.putInt(key, ((Number) value).intValue());
                        } else {
                            editor.putString(key, String.valueOf(value));
                        }
                    }
                    editor.apply();
                    // callback receives the whole raw reply, not only the data object.
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    // Any parse or storage error reaches the caller's callback with this text;
                    // nothing is applied, because apply is never reached.
                    onFailed("数据获取失败");
                }
            }

            @Override
            public void onFailed(String errorType) {
                if (callback != null) {
                    callback.onFailed(errorType);
                }
            }
        });
    }

    /** The same instance, under the name the Kotlin callers use. */
    public static RemoteConfig instance() {
        return getInstance();
    }

    /** Seconds each picture shows in a slideshow video. */
    public float getSinglePictureDuration() {
        // Read as float because FLOAT_KEYS stores it that way.
        return preferences.getFloat("singlePictureDuration", 4f);
    }

    /** Ad channel sent as "addf" with each ad event. */
    public String getAdDef() {
        // Empty until the backend supplies a value.
        return preferences.getString("adDef", "");
    }

    public String getAdUrl() {
        return preferences.getString("adUrl", "");
    }

    /** Version of the anchor list; a newer one makes AnchorManager download it again. */
    public int getAnchorDetailVersion() {
        return preferences.getInt("anchorDetailVersion", 0);
    }

    public String getAnchorsDownloadUrl() {
        return preferences.getString("anchorsDownloadUrl", "");
    }

    // Default anchors per use; empty lets AnchorManager fall back to its own choice.
    public String getDefaultAnchorId() {
        return preferences.getString("defaultAnchorId", "");
    }

    public String getEmotionalTwDefaultAnchor() {
        return preferences.getString("emotionalTwDefaultAnchor", "");
    }

    public String getGoodMixedDefaultAnchor() {
        return preferences.getString("goodMixedDefaultAnchor", "");
    }

    /** Price of a dubbing when no anchor tier applies (the first tier's price). */
    public int getDefaultPrice() {
        return preferences.getInt("defaultPrice", 40);
    }

    /** Violations after which an account is banned. */
    public int getBanNum() {
        return preferences.getInt("banNum", 3);
    }

    public String getContactNumber() {
        return preferences.getString("contactNumber", "");
    }

    public int getExportStatus() {
        return preferences.getInt("exportStatus", 0);
    }

    /** Largest file (bytes) the extract and remove-subtitle tools take: 50 MB. */
    public long getExtractCopyFileSize() {
        // The default is 50 × 1024 × 1024 bytes.
        return preferences.getLong("extractCopyFileSize", 52428800L);
    }

    /** Longest media (ms) the extract tool takes: 10 minutes. */
    public long getExtractCopyFileTime() {
        return preferences.getLong("extractCopyFileTime", 600000L);
    }

    public long getVideoSecondCreationFileSize() {
        // Same 52428800-byte default as the extract size, stored as long through LONG_KEYS.
        return preferences.getLong("videoSecondCreationFileSize", 52428800L);
    }

    /** Longest audio (ms) for audio-to-text. */
    public long getMaxAudioToTextDuration() {
        // The default 600000 ms is 10 minutes.
        return preferences.getLong("maxAudioToTextDuration", 600000L);
    }

    /** Most pictures one video takes. */
    public int getMaxImageCount() {
        return preferences.getInt("maxImageCount", 9);
    }

    /** Longest copywriting text, in characters. */
    public int getMaxInputLength() {
        return preferences.getInt("maxInputLength", 2000);
    }

    public int getMaxTextSize() {
        return preferences.getInt("maxTextSize", 2000);
    }

    /** How many extracted links are kept in the history. */
    public int getRecognizerNumbers() {
        return preferences.getInt("recognizerNumbers", 10);
    }

    /** Models offered on the xiaomi channel; empty offers all. */
    public String getModeListFilter() {
        return preferences.getString("modeListFilter", "");
    }

    /** Promotion reward, "fields;rate" separated by ';'. */
    public String getProxyReward() {
        return preferences.getString("proxyReward", "0;0");
    }

    // Tutorial and share addresses.
    public String getRemoveSubtitlesUrl() {
        return preferences.getString("removeSubtitlesUrl", "");
    }

    public String getShareHost() {
        return preferences.getString("shareHost", "");
    }

    public String getShareWxSmallPath() {
        return preferences.getString("shareWxSmallPath", "");
    }

    public String goodsMixedVideoUrl() {
        return preferences.getString("goodsMixedVideoUrl", "");
    }

    // Switches for screens and entries, off until the backend turns them on.
    public int getShowNewYearCoupon() {
        return preferences.getInt("showNewYearCoupon", 0);
    }

    public String getShowTxy() {
        // Read as a string, so the backend must send it as a JSON string; a JSON number would be
        // stored as int under this key.
        return preferences.getString("showTxy", "0");
    }

    public boolean isPromoteEnabled() {
        return preferences.getBoolean("promoteEnabled", false);
    }

    public boolean isServiceOpen() {
        return preferences.getBoolean("serviceOpen", false);
    }

    public boolean isShowYearEnd() {
        return preferences.getBoolean("showYearEnd", false);
    }

    /** Whether the pay tips show before paying. */
    public boolean isShowPayTip() {
        return preferences.getBoolean("showPayTip", true);
    }

    /** Time in the background (ms) after which the splash ad shows again. */
    public long getSplashAdRefreshTime() {
        // The default 300000 ms is 5 minutes.
        return preferences.getLong("splashAdRefreshTime", 300000L);
    }

    /** Allowed picture sizes, "minWxminH|maxWxmaxH". */
    public String getPicSize() {
        return preferences.getString("picSize", "400x400|7000x7000");
    }

    /** Duration limits (s) for removing subtitles: up to 720p first, then larger videos. */
    public Long[] getDurationLimits() {
        // Index 0 holds the 720p limit, index 1 the larger one; both are in LONG_KEYS, so getLong
        // matches the stored type.
        return new Long[]{preferences.getLong("durationLimit720", 600L), preferences.getLong("durationLimitHd", 300L)};
    }
}
