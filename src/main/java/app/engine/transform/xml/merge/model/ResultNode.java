package app.engine.transform.xml.merge.model;

import java.util.ArrayList;
import java.util.List;

/** A node of a transform's result tree: its element name, its text and its child nodes in order. */
public class ResultNode {
    public final String name;
    public final String text;
    public final List<ResultNode> children = new ArrayList<>();

    public ResultNode(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
