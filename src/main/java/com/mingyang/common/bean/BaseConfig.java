/*
 * Mutable bean of request and tracking fields; every String starts null and debug false until a
 * setter runs. Here only adUrl and oaid can be read back through getters.
 */
package com.mingyang.common.bean;

/**
 * The app's shared request/tracking configuration (device, user and channel fields), built at
 * start-up by XzeApplication.initConfig and kept by ConfigManager. It is sent as JSON, field by
 * field, as the tracker's app id.
 */
public class BaseConfig {
    private String sha1;
    private String df;
    private String userid;
    private String sid;
    private String deviceid;
    private String osid;
    private String lg;
    private String version;
    private String ua;
    private String ap;
    private String appid;
    private String uag;
    private String imei;
    private String ip;
    private String idfa;
    private boolean debug;
    private String trackId;
    /**
     * Read by ConfigManager.initTracker as the tracker's destination; unset, it gives that call
     * null.
     */
    private String adUrl;
    private String androidid;
    private String androididmd5;
    /** Filled by ConfigManager.requestOaid once the device's OAID is known. */
    private String oaid;

    /**
     * No setter validates or normalises its input; values are stored exactly as given, null
     * included.
     */
    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public void setDf(String df) {
        this.df = df;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setOsid(String osid) {
        this.osid = osid;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setUag(String uag) {
        this.uag = uag;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    /**
     * Takes effect only for trackers created after it is set, since initTracker reads it at that
     * moment.
     */
    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setAndroididmd5(String androididmd5) {
        this.androididmd5 = androididmd5;
    }

    public String getOaid() {
        return oaid;
    }

    /**
     * Also written from ConfigManager.requestOaid's callback when this instance is the registered
     * config.
     */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
