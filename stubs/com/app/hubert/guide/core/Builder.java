// Stand-in for NewbieGuide's Builder: the guide's label, how often it may show, and where.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.View;

public class Builder {
    final Activity activity;
    String label;
    int showCounts = 1;
    boolean alwaysShow;
    View anchor;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /**
     * There is no addGuidePage here, unlike the library, so the Controller this builds shows
     * nothing.
     */
    public Controller build() {
        return new Controller(this);
    }
}
