/*
 * Read-only result of a text check: illegalTexts lists the words found, result holds the answer
 * text, and either is null when the server leaves it out.
 */
package com.my.xze.network.requests.bean;

import java.util.List;

/**
 * The filtered words the server found in a text, with the text it would have answered.
 */
public class IllegalBean {
    private List<String> illegalTexts;
    private String result;

    public List<String> getIllegalTexts() {
        return illegalTexts;
    }

    public String getResult() {
        return result;
    }
}
