/*
 * Carries one page of a paged list; records hold the page's items, and current against pages tells
 * whether a later page is left, e.g. current 2 of pages 3 leaves one more.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * One page of a paged list: the records and where the page stands.
 */
public class BaseDataResultBean2<T> {
    public List<T> records;
    public int total;
    public int size;
    public int current;
    public int pages;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrent() {
        return current;
    }

    public int getPages() {
        return pages;
    }
}
