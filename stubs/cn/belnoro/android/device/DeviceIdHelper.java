// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.device;

import android.content.Context;

public class DeviceIdHelper {
    public static String getDeviceId(Context context) {
        return "";
    }
}
