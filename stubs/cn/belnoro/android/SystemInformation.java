// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public class SystemInformation {
    private final Context context;

    private SystemInformation(Context context) {
        this.context = context;
    }

    public static SystemInformation getInstance(Context context) {
        return new SystemInformation(context);
    }

    /** No device properties are collected. */
    public Map<String, Object> getDeviceInfo() {
        return Collections.emptyMap();
    }

    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getIntegrationType() {
        return "android";
    }

    public static String getIntegrationVersion() {
        return "";
    }
}
