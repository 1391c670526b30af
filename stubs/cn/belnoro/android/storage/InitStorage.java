// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.storage;

import android.content.Context;

/** Keeps nothing. */
public class InitStorage {
    public static InitStorage getInstance(Context context) {
        return new InitStorage();
    }

    public void saveClientId(String clientId) {
    }
}
