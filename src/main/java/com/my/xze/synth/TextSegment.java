/*
 * Plain holder for one paragraph's data; texts and pause can be read back, while index and
 * totalCount have setters only.
 */
package com.my.xze.synth;

import java.util.List;

/**
 * One paragraph of a text to synthesize: its index, its pieces, the pause after it and the running
 * count of pieces up to and including it.
 */
public class TextSegment {
    private int index;
    private List<String> texts;
    private float pause;
    /**
     * Example: paragraphs of 3 pieces and then 2 pieces get totalCount 3 and 5.
     */
    private int totalCount;

    public void setIndex(int index) { this.index = index; }
    public List<String> getTexts() { return texts; }
    public void setTexts(List<String> texts) { this.texts = texts; }
    public float getPause() { return pause; }
    public void setPause(float pause) { this.pause = pause; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
}
