/*
 * Wraps the server's AnchorDetail so that it can be stored and asked whether the voice has
 * emotions.
 */
package com.my.xze.manager.bean;

import java.io.Serializable;

/**
 * A dubbing voice as the app keeps and stores it: its detail from the server. A voice with emotion
 * samples can speak in those emotions.
 */
public class Anchor implements Serializable {
    private AnchorDetail detail;

    public Anchor(AnchorDetail detail) {
        this.detail = detail;
    }

    public AnchorDetail getDetail() {
        return detail;
    }

    public boolean isEmotion() {
        // False when the detail or its sample list is null or the list is empty, so a voice
        // without samples never offers emotions.
        return detail != null && detail.getSample() != null && !detail.getSample().isEmpty();
    }
}
