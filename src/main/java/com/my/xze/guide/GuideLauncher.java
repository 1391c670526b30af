/*
 * Hands every screen's guide request to GuideManager.showGalleryFilmGuide and returns the
 * Controller it builds, whatever the screen.
 */
package com.my.xze.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Controller;
import com.my.xze.manager.guide.GuideManager;

/** Makes the newbie guide of a screen, shown under label at most showCounts times. */
public class GuideLauncher {

    public static Controller create(Activity activity, String label, int showCounts) {
        return GuideManager.showGalleryFilmGuide(activity, label, showCounts);
    }
}
