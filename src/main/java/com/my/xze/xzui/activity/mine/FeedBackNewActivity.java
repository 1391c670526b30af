/*
 * Overrides only feedbackType, so FeedBackActivity's form, validation and submission run unchanged
 * with a different type string.
 */
package com.my.xze.xzui.activity.mine;

/**
 * The feedback page the backend's "newFeedback" switch picks: the same form, sent as a report
 * (举报) the service reviews apart from plain feedback.
 */
public class FeedBackNewActivity extends FeedBackActivity {

    @Override
    protected String feedbackType() {
        return "举报";
    }
}
