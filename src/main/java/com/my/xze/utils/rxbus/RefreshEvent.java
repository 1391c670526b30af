/*
 * A mutable event object. type is fixed by the constructor, and every other field is optional
 * payload, filled by setters or by direct field access. Fields that are never set stay null, 0 or
 * false.
 */
package com.my.xze.utils.rxbus;

import com.my.xze.manager.bean.TTSData;
import com.my.xze.network.requests.bean.CouponInfos;
import com.my.xze.network.requests.bean.CreatveVideoItem;
import com.my.xze.network.requests.bean.Mp3Info;
import com.my.xze.network.requests.bean.TextBean;
import com.my.xze.network.requests.bean.WanCyBean;

/**
 * 刷新数据
 */
public class RefreshEvent {
    /**
     * Package-private with no modifier, so code outside this package reaches it only through
     * getMp3Info and setMp3Info.
     */
    Mp3Info mp3Info;
    public String type;
    /**
     * Public and also exposed by getIndex and setIndex; both routes read and write the same field.
     */
    public int index;
    private TextBean textBean;
    public String url;
    private CouponInfos coupon;
    private String tradeno;

    /**
     * Defaults to false when setAgree is never called.
     */
    private boolean isAgree;
    public int tabIndex;

    private TTSData data;

    /**
     * Leaves url and every payload field unset.
     */
    public RefreshEvent(String type) {
        this.type = type;
    }

    public RefreshEvent(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public CouponInfos getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public Mp3Info getMp3Info() {
        return mp3Info;
    }

    public void setMp3Info(Mp3Info mp3Info) {
        this.mp3Info = mp3Info;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TextBean getTextBean() {
        return textBean;
    }

    public void setTextBean(TextBean textBean) {
        this.textBean = textBean;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public TTSData getData() {
        return data;
    }

    public void setData(TTSData data) {
        this.data = data;
    }

    public String getTradeno() {
        return tradeno;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    /**
     * These two payload fields have no accessors and are read and written directly.
     */
    public WanCyBean.ItemChuangyiList itemChuangyiList;
    public CreatveVideoItem creatveVideoItem;
}
