/*
 * Moves the guide on from a GuideStepComponent's step. Pages are zero-based, so showPage(step)
 * opens the following page, while step 3 instead opens VideoSettingActivity in guide mode through
 * settingLauncher and leaves the rest to onGuideResult. Each click is also reported to click
 * tracking.
 */
package com.my.xze.xzui.activity.video;

import android.content.Intent;
import android.view.View;

import cn.belnoro.android.aop.GravityEngineAutoTrackHelper;

class NextClickListener implements View.OnClickListener {
    final GuideStepComponent component;

    NextClickListener(GuideStepComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(View v) {
        if (component.step == 3) {
            Intent intent = new Intent(component.activity, VideoSettingActivity.class);
            intent.putExtra("KEY_OPEN_GUIDE", 1);
            component.activity.settingLauncher.launch(intent);
        } else {
            component.activity.guideController.showPage(component.step);
        }
        GravityEngineAutoTrackHelper.trackViewOnClick(v , "");
    }
}
