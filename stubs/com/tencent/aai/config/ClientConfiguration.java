// Stand-in for Tencent AAI speech recognition (not served): the client's network timeouts.
package com.tencent.aai.config;

public class ClientConfiguration {
    private static int connectTimeout = 3000;
    private static int writeTimeout = 5000;

    /**
     * Both timeouts are only stored and nothing reads them, unlike the SDK, whose network requests
     * use them.
     */
    public static void setAudioRecognizeConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    public static void setAudioRecognizeWriteTimeout(int millis) {
        writeTimeout = millis;
    }
}
