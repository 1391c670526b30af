/*
 * The fields are public strings exactly as sent; endTime is not parsed here.
 */
package com.my.xze.manager.bean;

/**
 * An account's ban as the server's user info states it; state "1" is banned.
 */
public class BanInfo {
    public String state;
    public String reason;
    public String endTime;
}
