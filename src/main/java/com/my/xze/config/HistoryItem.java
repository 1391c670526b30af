/*
 * Plain data holder with public fields and no behaviour of its own.
 */
package com.my.xze.config;

/**
 * One entry of a collected-information history: what was read, and when (shown and raw).
 */
public class HistoryItem {
    public String name;
    public String time;
    public String timestamp;
}
