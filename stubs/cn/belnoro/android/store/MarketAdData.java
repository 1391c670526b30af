// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.store;

import android.content.Context;

import org.json.JSONObject;

public class MarketAdData {
    /** No ad data is read. */
    public static JSONObject getAdData(Context context) {
        return null;
    }
}
