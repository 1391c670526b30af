// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.utils;

public class BaiduVidHelper {
    /** No ad click id is kept. */
    public static String getsBdVid() {
        return "";
    }
}
