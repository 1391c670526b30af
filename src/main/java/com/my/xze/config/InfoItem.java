/*
 * Plain record with public, mutable string fields; callers fill and read them directly, with no
 * validation here.
 */
package com.my.xze.config;

/**
 * One kind of personal information the app collects: why, when, how often so far, and where its
 * records are kept ("history" entries name their HistoryStore key).
 */
public class InfoItem {
    public String purpose;
    public String scene;
    public String collected;
    public String tag;
    public String historyKey;
}
