/*
 * Public fields filled straight from the answer; vipendtime stays the server's text and is not
 * parsed into a time.
 */
package com.my.xze.network.requests.bean;

/**
 * The account's membership as the rights API reports it: vipStatus "1" is a paid member.
 */
public class ConsumeInfo {
    public String vipStatus;
    public String vipendtime;
}
