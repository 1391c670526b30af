/*
 * Builds, without showing, a NewbieGuide controller keyed by label, with a limit on how often it
 * shows and an optional anchor view.
 */
package com.my.xze.manager.guide

import android.app.Activity
import android.view.View
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller

object GuideManager {

    @JvmStatic
    @JvmOverloads
    fun showGalleryFilmGuide(activity: Activity, label: String, showCounts: Int = 3, anchor: View? = null): Controller {
        val controller = NewbieGuide.with(activity)
            .setLabel(label)
            .setShowCounts(showCounts)
            .alwaysShow(false)
            .anchor(anchor)
            .build()
        return controller
    }

}
