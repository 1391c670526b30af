/*
 * One Serializable class serves both the table root, which fills sorts, works and tools, and each
 * tool, which fills the prompt and form fields.
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A writing tool of the prompt table: its prompt id and title, the category it is listed under
 * (type, the home tab's category index), its form fields, examples and top examples; the table
 * root holds the tools (sorts).
 */
public class SortInfo implements Serializable {
    /**
     * Public mutable fields with no getters, so the parser and readers use them directly; unset
     * ones are null, and type reads 0.
     */
    public String promptId;
    public String title;
    public int type;
    public List<CreaterInfo> creaters;
    public List<ExampleBean> example;
    public String topExampleTitle;
    public List<ExampleBean> topExample;
    public List<SortInfo> sorts;
    /** The root's work screens (negative ids, routed by the work list and WorkFragment). */
    public List<SortInfo> works;
    /** The root's assistants (the AI写作 tab's chats). */
    public List<ToolsBean> tools;
}
