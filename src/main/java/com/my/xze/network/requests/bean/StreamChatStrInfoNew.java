/*
 * Holds one streamed chat response as filled by Gson. answer is taken from either the answer or
 * the data key, and getChatInfo returns it with null replaced by an empty string. The object also
 * carries status fields, a result list and a selection flag. The nested Data class holds
 * per-sentence fields such as an end flag and a history-clear flag.
 */
package com.my.xze.network.requests.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StreamChatStrInfoNew {
    public String code;
    /**
     * With alternate, Gson accepts data as another name for this field. If both keys appear in one
     * JSON object, the one read last is kept.
     */
    @SerializedName(value = "answer", alternate = { "data"})
    public String answer = null;
    public String msg;
    public String message;
    public String id;
    public String plateform;
    public List<String> results;
    public String question;
    public StreamChatStrInfo chatInfo;

    private boolean selected = false;

    private List<String> illegalTexts;

    /**
     * Despite its name, this returns answer and does not read the chatInfo field. A missing answer
     * yields an empty string, so callers can append it without a null check.
     */
    public String getChatInfo() {
        return answer!=null ? answer : "";
    }

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIllegalTexts(List<String> illegalTexts) {
        this.illegalTexts = illegalTexts;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Static nested class with private fields. isIsEnd follows the bean-style is prefix for the
     * isEnd field, giving the doubled name.
     */
    public static class Data {

        private String banRound;
        private boolean isEnd;
        private boolean needClearHistory;
        private String result;
        private String sentenceId;
        public String getBanRound() {
            return banRound;
        }

        public String getResult() {
            return result;
        }

        public String getSentenceId() {
            return sentenceId;
        }

        public boolean isIsEnd() {
            return isEnd;
        }

        public boolean isNeedClearHistory() {
            return needClearHistory;
        }

        public void setBanRound(String banRound) {
            this.banRound = banRound;
        }

        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }

        public void setNeedClearHistory(boolean needClearHistory) {
            this.needClearHistory = needClearHistory;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setSentenceId(String sentenceId) {
            this.sentenceId = sentenceId;
        }
    }
}
