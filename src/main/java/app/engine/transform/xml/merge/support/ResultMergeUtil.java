package app.engine.transform.xml.merge.support;

import app.engine.transform.xml.merge.model.ResultNode;

/** Joins two result nodes: the first's name, its text (else the second's), then the children of both. */
public class ResultMergeUtil {
    public static final ResultMergeUtil DEFAULT = new ResultMergeUtil();

    public ResultNode merge(ResultNode first, ResultNode second) {
        if (second == null) {
            return first;
        }
        ResultNode merged = new ResultNode(first.name, first.text != null ? first.text : second.text);
        merged.children.addAll(first.children);
        merged.children.addAll(second.children);
        return merged;
    }
}
