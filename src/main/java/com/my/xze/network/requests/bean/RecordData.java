/*
 * Text work whose taskId and text come from parsing, while textLength and txtFileName also have
 * setters so a caller can fill them afterward.
 */
package com.my.xze.network.requests.bean;

/**
 * A text work: the task that made it (the audio-to-text record), its text and length, and the
 * document file it is saved as.
 */
public class RecordData {
    private String taskId;
    private String text;
    /**
     * Stored apart from text rather than computed from it, so it holds 0 until parsed or set and
     * does not follow changes to text.
     */
    private int textLength;
    private String txtFileName;

    public String getTaskId() {
        return taskId;
    }

    public String getText() {
        return text;
    }

    public int getTextLength() {
        return textLength;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public String getTxtFileName() {
        return txtFileName;
    }

    public void setTxtFileName(String txtFileName) {
        this.txtFileName = txtFileName;
    }
}
