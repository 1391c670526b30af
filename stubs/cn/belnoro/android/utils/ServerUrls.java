// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.utils;

/** No analytics server: DefaultHttpRequester sends nothing to these. */
public class ServerUrls {
    public static final String BASE_URL = "";
    public static final String OPEN_API_URL = "";
}
