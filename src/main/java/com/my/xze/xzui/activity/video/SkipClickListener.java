/*
 * Closes the whole guide through the activity's guide controller from any step's skip button, and
 * reports the click to tracking.
 */
package com.my.xze.xzui.activity.video;

import android.view.View;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

class SkipClickListener implements View.OnClickListener {
    final GuideStepComponent component;

    SkipClickListener(GuideStepComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(View v) {
        component.activity.guideController.remove();
        GravityEngineAutoTrackHelper.trackViewOnClick(v , "");
    }
}
