/*
 * Holds a QR code and its validity, with the same type nested as data for the wrapped answer, so
 * callers read getData() first and then its fields.
 */
package com.my.xze.network.requests.bean;

/**
 * The customer-service QR code (CreateQyQrCode 1186): its picture and when it stops being valid;
 * the answer wraps it in data.
 */
public class WxQrCodeBean {
    private String qr_code;
    private long expire_time;
    private WxQrCodeBean data;

    public String getQr_code() {
        return qr_code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public WxQrCodeBean getData() {
        return data;
    }

    /** The server gives the code's validity in seconds; from now on expire_time is the moment (ms) it ends. */
    public void initExpireTime() {
        // Call this once per parsed object, because each call adds the current time again;
        // example: 300 read at time T becomes T + 300000.
        expire_time = System.currentTimeMillis() + expire_time * 1000L;
    }
}
