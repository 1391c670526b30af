/*
 * Serializable holder of an essay; its paragraphs and their rewrites serialize along with it.
 */
package com.my.xze.manager.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A written essay: its id, topic, length and paragraphs.
 */
public class WriteInfo implements Serializable {
    public String id;
    public String topic;
    public String numbers;
    public List<ParagraphInfo> paragraphs;
}
