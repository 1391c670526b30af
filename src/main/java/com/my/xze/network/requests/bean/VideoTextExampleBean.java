/*
 * Single read-only field; its snake_case name is kept as it stands for both the field and the
 * getter.
 */
package com.my.xze.network.requests.bean;

/**
 * A sample text for a picture-text video (GetVideoResourceTypeTextSample 1202).
 */
public class VideoTextExampleBean {
    private String example_text;

    public String getExample_text() {
        return example_text;
    }
}
