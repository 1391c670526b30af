// Stand-in for part of the GravityEngine analytics SDK (renamed cn.belnoro.android), a tracking
// service not rebuilt here: it collects and sends nothing; only the members ReliableInitializer
// and InitializeBody call.
package cn.belnoro.android.utils;

import java.io.IOException;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public interface HttpRequester {
    String post(String url, String body, boolean debug, SSLSocketFactory socketFactory,
                Map<String, String> headers, boolean gzip, String token) throws HttpException, IOException;

    String get(String url, String token) throws HttpException, IOException;

    class HttpException extends Exception {
        public HttpException(String message) {
            super(message);
        }
    }
}
