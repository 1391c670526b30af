/*
 * A paragraph's rewrites are ParagraphInfo objects too, so the whole tree is serialized with it;
 * number is kept as a string.
 */
package com.my.xze.manager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One paragraph of a written essay: its text and length, what its rewrite was asked for, its
 * rewrites (changes) and whether they are shown.
 */
public class ParagraphInfo implements Serializable {
    public int id;
    public String paragraph;
    public String number;
    public String require;
    public boolean isShowChange;
    public List<ParagraphInfo> changes;
}
