package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * A membership product; productname ends in ".week" or ".life" for the subscription kinds.
 */
public class VipProducts implements Serializable {
    private String productid;
    private String productname;
    private String title;
    private String realprice;
    private String orginalprice;
    private String sellquantity;
    private String note;
    private String duration;

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getTitle() {
        return title;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getOrginalprice() {
        return orginalprice;
    }

    public String getSellquantity() {
        return sellquantity;
    }

    public String getNote() {
        return note;
    }

    public String getDuration() {
        return duration;
    }
}
