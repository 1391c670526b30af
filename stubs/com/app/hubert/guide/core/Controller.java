// Stand-in for NewbieGuide's Controller: shows its guide pages one at a time over the anchor (or the
// activity's content), each page's relative guides inflated on its background colour. Unless the
// guide always shows, a label shows at most showCounts times (counted in SharedPreferences).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.ArrayList;
import java.util.List;

public class Controller {
    private final Activity activity;
    private final String label;
    private final int showCounts;
    private final boolean alwaysShow;
    private final View anchor;
    private List<GuidePage> guidePages = new ArrayList<>();
    private FrameLayout overlay;

    Controller(Builder builder) {
        activity = builder.activity;
        label = builder.label;
        showCounts = builder.showCounts;
        alwaysShow = builder.alwaysShow;
        anchor = builder.anchor;
    }

    /**
     * In this stub guidePages is never filled, so showPage(0) only removes and returns, yet the
     * show count still rises; in the library, a guide's pages come from Builder.addGuidePage.
     */
    public void show() {
        if (!alwaysShow) {
            SharedPreferences store = activity.getSharedPreferences("NewbieGuide", Activity.MODE_PRIVATE);
            int shown = store.getInt(label, 0);
            if (shown >= showCounts) {
                return;
            }
            store.edit().putInt(label, shown + 1).apply();
        }
        showPage(0);
    }

    public void showPage(int position) {
        remove();
        if (position < 0 || position >= guidePages.size()) {
            return;
        }
        GuidePage page = guidePages.get(position);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(page.getBackgroundColor());
        overlay.setClickable(true);
        if (page.isEverywhereCancelable()) {
            overlay.setOnClickListener(v -> showPage(position + 1));
        }
        for (RelativeGuide guide : page.getRelativeGuides()) {
            overlay.addView(guide.inflate(overlay));
        }
        ViewGroup parent = anchor instanceof ViewGroup ? (ViewGroup) anchor
                : (ViewGroup) activity.findViewById(android.R.id.content);
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
