// Stand-in for NewbieGuide's GuidePage: one page of a guide, its background colour and the relative
// guides (layouts) shown on it.
package com.app.hubert.guide.model;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private int backgroundColor = 0xB3000000;
    private boolean everywhereCancelable = true;
    private final List<RelativeGuide> relativeGuides = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage addRelativeGuide(RelativeGuide guide) {
        relativeGuides.add(guide);
        return this;
    }

    /** Highlights view (the stand-in draws no cut-out) and shows relativeGuide beside it. */
    public GuidePage addHighLight(android.view.View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        return addRelativeGuide(relativeGuide);
    }

    /** The same, with the relative guide the options carry. */
    public GuidePage addHighLightWithOptions(android.view.View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        // The options' onClickListener is dropped here, so a click on the highlighted view does
        // nothing, while the library calls it.
        return options.relativeGuide == null ? this : addRelativeGuide(options.relativeGuide);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public List<RelativeGuide> getRelativeGuides() {
        return relativeGuides;
    }
}
