/*
 * Each constant keeps only a path. getUrl prefixes it with the host that ApiConfig holds at the
 * moment of the call, and the other three getters return that same full address.
 */
package com.my.xze.api.request;

import com.my.xze.net.http.api.ApiConfig;

/**
 * APIs that are reached by their own host and path rather than through a request family of
 * HttpClient: the product (membership) API and the rights API on the business host, the
 * translation API, and the task API (v9) on the tweet host. Callers also read the address as
 * getValue() or getPath().
 */
public enum ApiHost {
    PRODUCT("/pay/product/api"),
    BASE_TRANS("/trans/api"),
    RIGHTS("/pay/rights/api"),
    TUI_WEN_TTS("/tuiwen/tts/api");

    /**
     * Appended to the host, which begins no constant.
     */
    private final String path;

    ApiHost(String path) {
        this.path = path;
    }

    /** The API's address, read from ApiConfig when asked (tweetUrl for the task API, else bizUrl). */
    public String getUrl() {
        // ApiConfig is read on each call, so a later change of its tweetUrl or bizUrl is picked
        // up. RIGHTS gives bizUrl + "/pay/rights/api".
        return (this == TUI_WEN_TTS ? ApiConfig.tweetUrl : ApiConfig.bizUrl) + path;
    }

    /**
     * getHost, getValue and getPath all return the whole address, not a part of it.
     */
    public String getHost() {
        return getUrl();
    }

    public String getValue() {
        return getUrl();
    }

    public String getPath() {
        return getUrl();
    }
}
