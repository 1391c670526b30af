// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.utils;

/** Device information is never collected. */
public class PrivacyConfig {
    public static boolean isDeviceInfoEnabled() {
        return false;
    }

    public static String getExtraId() {
        return "";
    }

    public static String getExtraInfo() {
        return "";
    }
}
