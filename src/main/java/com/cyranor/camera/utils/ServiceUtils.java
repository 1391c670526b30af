/*
 * Static helpers to open the accessibility settings screen, to check whether a given accessibility
 * service is enabled, and to look for a running service by class name.
 */
package com.cyranor.camera.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

public class ServiceUtils {


    public static void openAccessibilitySettings(Context context){
        Intent intent=new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        context.startActivity(intent);
    }

    public static boolean isAccessibilityServiceEnabled(Context context, Class<?> serviceClass) {
        // The id has the form package/canonical class name, such as
        // com.cyranor.camera/com.cyranor.camera.utils.MyAccessibilityService. The check is a
        // substring match, so this id also matches inside a longer enabled id that contains it.
        String serviceId = context.getPackageName() + "/" + serviceClass.getCanonicalName();

        String enabledServicesString = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

        boolean accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1;

        // Both the global accessibility switch and a non-empty enabled list are required;
        // otherwise the result is false.
        if (accessibilityEnabled && !TextUtils.isEmpty(enabledServicesString)) {
            return enabledServicesString.contains(serviceId);
        }

        return false;
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        if (serviceList.size() < 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Matches any service whose class name contains className, so a short name can match
            // several classes. The first match ends the loop.
            if (serviceList.get(i).service.getClassName().contains(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
