package com.my.xze.network.requests.bean;

/**
 * One assistant of the AI写作 tab's assistant list (the prompt table's "tools"): a TextBean whose
 * id names it, title and desc describe it, and selected marks it collected.
 */
public class ToolsBean extends TextBean {
    /** The prompt the assistant's chat is sent with. */
    public String promptId;
}
