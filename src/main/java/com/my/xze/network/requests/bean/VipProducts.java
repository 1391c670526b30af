/*
 * Serializable product record read through getters only; prices and sales count are kept as
 * strings, while duration and quantity are ints that read 0 when missing.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;

/**
 * A membership product; productname ends in ".week" or ".life" for the subscription kinds.
 */
public class VipProducts implements Serializable {
    private String productid;
    /**
     * A suffix test such as endsWith(".week") tells the subscription kind; a null name must be
     * checked first or the call throws.
     */
    private String productname;
    private String title;
    private String realprice;
    private String orginalprice;
    private String sellquantity;
    private String note;
    private int duration;
    private int quantity;
    /** 1 for a subscription (renews by itself); absent or 0 otherwise. */
    private Integer issubscribe;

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

    public int getDuration() {
        return duration;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Returns the boxed Integer, so compare with equals or check for null before unboxing.
     */
    public Integer getIssubscribe() {
        return issubscribe;
    }
}
