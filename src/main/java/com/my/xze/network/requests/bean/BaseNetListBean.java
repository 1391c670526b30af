/*
 * Envelope for paged file lists: code and message report the outcome, and data holds the records
 * together with the prefix their files sit under.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * {code, message, data{record[], prefixUrl}}: an envelope whose data is one page of records and
 * the address prefix their files are under.
 */
public class BaseNetListBean<T> {
    public String code;
    public String message;
    public DataBean<T> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean<T> getData() {
        return data;
    }

    public static class DataBean<T> {
        private List<T> record;
        /**
         * Sent once for the whole page rather than per record, so a record's own file path does
         * not carry it.
         */
        private String prefixUrl;

        public List<T> getRecord() {
            return record;
        }

        public String getPrefixUrl() {
            return prefixUrl;
        }
    }
}
