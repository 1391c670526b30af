package com.my.xze.api.request;

import com.my.xze.net.http.api.ApiConfig;

/**
 * APIs that are reached by their own host and path rather than through a request family of
 * HttpClient: the product (membership) API on the business host and the translation API.
 */
public enum ApiHost {
    PRODUCT("/pay/product/api"),
    BASE_TRANS("/trans/api");

    private final String path;

    ApiHost(String path) {
        this.path = path;
    }

    /** The API's address, read from ApiConfig.bizUrl when asked. */
    public String getUrl() {
        return ApiConfig.bizUrl + path;
    }

    public String getHost() {
        return getUrl();
    }
}
