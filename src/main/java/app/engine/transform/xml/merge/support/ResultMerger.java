/*
 * Merges two result nodes through the shared default merge utility.
 */
package app.engine.transform.xml.merge.support;

import app.engine.transform.xml.merge.model.ResultNode;

public class ResultMerger extends MergeBase {
    @Override
    protected ResultNode mergeResults(ResultNode first, ResultNode second) {
        // A null first result yields the second unchanged, even if it is null.
        if (first == null) {
            return second;
        }

        return ResultMergeUtil.DEFAULT.merge(first, second);
    }
}
