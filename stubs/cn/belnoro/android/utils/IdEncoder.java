// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.utils;

public class IdEncoder {
    /** The id as given: nothing is sent that needs it encoded. */
    public static String encode(String id) {
        return id == null ? "" : id;
    }
}
