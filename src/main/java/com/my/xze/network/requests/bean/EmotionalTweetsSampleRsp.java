/*
 * Reads only data.list from the sample answer; the answer's status is not mapped, and list is null
 * when the answer has no page.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * Answer of the emotional-tweet samples: one page of them.
 */
public class EmotionalTweetsSampleRsp {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * One page.
     */
    public static class DataBean {
        private List<EmotionalTweetsSampleItem> list;

        public List<EmotionalTweetsSampleItem> getList() {
            return list;
        }
    }
}
