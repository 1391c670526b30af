/*
 * One class serves both the answer and each coupon: the top level fills status and coupo, while
 * each entry of coupo fills id, price, desc and the validity times.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of CouponInfo (1076): the account's coupons (coupo), each with its price and validity.
 */
public class CouponInfos implements Serializable {
    public String status;
    public List<CouponInfos> coupo;
    public String id;
    public String price;
    public String desc;
    public String start_time;
    public String end_time;
}
