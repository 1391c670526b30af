/*
 * Parsed chunk with public top-level fields and a read-only Data; isSuccess checks code, and a
 * reader then takes result and reasoningResult and stops on isEnd.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * One streamed chunk of a flow request: {code, msg, data{result, reasoningResult, isEnd, illegalTexts}}.
 * code "0" is a good chunk; the chunk with data.isEnd true is the last.
 */
public class StreamChatInfo {
    public String code;
    public String msg;
    public Data data;

    /**
     * Written as "0".equals(code), so a null code returns false instead of throwing.
     */
    public boolean isSuccess() {
        return "0".equals(code);
    }

    public static class Data {
        private String result;
        private String reasoningResult;
        /**
         * Read through isIsEnd; a chunk without the field reads as false.
         */
        private boolean isEnd;
        private List<String> illegalTexts;

        public String getResult() {
            return result;
        }

        public String getReasoningResult() {
            return reasoningResult;
        }

        public boolean isIsEnd() {
            return isEnd;
        }

        public List<String> getIllegalTexts() {
            return illegalTexts;
        }
    }
}
