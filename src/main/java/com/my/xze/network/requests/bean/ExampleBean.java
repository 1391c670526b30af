/*
 * Examples nest: a form example lists one ExampleBean per field in examples, matched to
 * CreaterInfo by promptIndex, and a type 1 entry picks its choice as infos[infoIndex].
 */
package com.my.xze.network.requests.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An example filling of a writing form: its title, subtitle and text, and for forms the field it
 * fills (promptIndex), its kind (type 1 picks option infoIndex) and nested examples.
 */
public class ExampleBean implements Serializable {
    public String title;
    public String subtitle;
    public String content;
    public int promptIndex;
    public int type;
    public int infoIndex;
    public List<ExampleBean> examples;
}
