/*
 * Read-only record; points is an int, so a missing value reads as 0, and time stays the server's
 * text without parsing.
 */
package com.my.xze.network.requests.bean;

/** One change of the account's points (UserRightRecord, 10093): what it was for, how many, when. */
public class Record {
    private String title;
    private int points;
    private String time;

    public String getTitle() {
        return title;
    }

    public int getPoints() {
        return points;
    }

    public String getTime() {
        return time;
    }
}
