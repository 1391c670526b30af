// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android;

/** The names extra device and ad data go under; empty, so none is added. */
public class DeviceDataKeys {
    public static String deviceIdKey = "";
    public static String extraIdKey = "";
    public static String extraInfoKey = "";
    public static String huaweiAdDataKey = "";
    public static String storeAdDataKey = "";
    public static String marketAdDataKey = "";
}
