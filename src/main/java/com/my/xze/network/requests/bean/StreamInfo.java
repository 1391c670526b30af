package com.my.xze.network.requests.bean;

/**
 * One streamed answer as the conversation keeps it: its text, and whether filtered words were found.
 */
public class StreamInfo {
    private String content;
    private boolean sensitiveWords;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSensitiveWords() {
        return sensitiveWords;
    }
}
