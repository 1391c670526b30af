/*
 * Holds one row's three columns in public fields named like the columns.
 */
package com.my.xze.network.db.model;

/**
 * One HistoryRecords row as the list queries read it.
 */
public class HistoryRecordRow {
    public int recordID;
    public long timeStamp;
    public String record;
}
