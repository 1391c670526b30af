/*
 * A guide bubble for one numbered step: the guide library inflates its layout, and
 * onLayoutInflated attaches NextClickListener and SkipClickListener to the layout's next and skip
 * buttons when they exist. The activity and step are kept for those listeners, which reach the
 * activity's guide controller and setting launcher.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;

import com.app.hubert.guide.model.RelativeGuide;
import com.my.app.R;

class GuideStepComponent extends RelativeGuide {
    final GalleryFilmActivity2 activity;
    final int step;

    GuideStepComponent(GalleryFilmActivity2 galleryFilmActivity2, int layoutRes, int gravity, int step) {
        super(layoutRes, gravity);
        activity = galleryFilmActivity2;
        this.step = step;
    }

    @Override
    protected void onLayoutInflated(View view) {
        if (view == null)
            return;
        // 下一页
        View nextView = view.findViewById(R.id.btn_guide_next);
        if (nextView != null)
            nextView.setOnClickListener(new NextClickListener(this));
        // 跳过
        View skipView = view.findViewById(R.id.btn_skip);
        if (skipView != null)
            skipView.setOnClickListener(new SkipClickListener(this));

    }
}
