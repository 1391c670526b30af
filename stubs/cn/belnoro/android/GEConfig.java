// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

public class GEConfig {
    public final Context mContext;
    public final String mToken;

    private GEConfig(Context context, String token) {
        mContext = context;
        mToken = token;
    }

    public static GEConfig getInstance(Context context, String token) {
        return new GEConfig(context, token);
    }

    public boolean isDebug() {
        return false;
    }

    /** Null: the platform's default socket factory. */
    public SSLSocketFactory getSSLSocketFactory() {
        return null;
    }
}
