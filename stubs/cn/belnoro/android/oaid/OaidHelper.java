// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.oaid;

import android.content.Context;

public class OaidHelper {
    public static String getOpenAdIdentifier(Context context) {
        return "";
    }
}
