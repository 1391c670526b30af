/*
 * Created with its role, which has no setter and stays fixed; content starts null and is set
 * through setContent, and sensitiveWords, having no setter, stays false unless parsing fills it.
 */
package com.my.xze.network.requests.bean;

/**
 * One message of a streamed conversation: who says it, its text, and whether filtered words were found.
 */
public class StreamInfo {
    /** Who says it: "user", "assistant", or "load" for the waiting row. */
    private String role;
    private String content;
    private boolean sensitiveWords;

    public StreamInfo(String role) {
        this.role = role;
    }

    public String getRole() {
        return role;
    }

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
