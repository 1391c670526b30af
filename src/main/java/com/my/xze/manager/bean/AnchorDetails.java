/*
 * List wrapper of the voices reply. Its entries hold the same anchor and sample parts as
 * AnchorDetail, but the entries themselves are not Serializable.
 */
package com.my.xze.manager.bean;

import java.util.List;

/**
 * The dubbing voices (GetAnchorPlus 1243); each entry is an AnchorDetail.
 */
public class AnchorDetails {
    private List<AnchorsBean> anchors;

    public List<AnchorsBean> getAnchors() {
        return anchors;
    }

    /**
     * One voice as the server sends it (the same fields as AnchorDetail).
     */
    public static class AnchorsBean {
        public AnchorDetail.AnchorBean anchor;
        public List<AnchorDetail.SampleBean> sample;
    }
}
