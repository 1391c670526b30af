package app.engine.transform.xml.merge.support;

import app.engine.transform.xml.merge.model.ResultNode;

/** A way of joining two results of a transform into one. */
public abstract class MergeBase {
    protected abstract ResultNode mergeResults(ResultNode first, ResultNode second);
}
