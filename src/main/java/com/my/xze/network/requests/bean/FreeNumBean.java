/*
 * The remaining count comes as text in data.results, so callers parse it, and data or results is
 * null when the answer lacks it.
 */
package com.my.xze.network.requests.bean;

/**
 * The free drawings the account has left (AiLimit 1114).
 */
public class FreeNumBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The count, as text.
     */
    public static class DataBean {
        private String results;

        public String getResults() {
            return results;
        }
    }
}
