@file:JvmName("GuidePages")

package com.my.xze.manager.guide

import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.model.GuidePage

// Writes the list into the controller's private "guidePages" field via reflection.
fun Controller.addGuidePages(guidePageList: List<GuidePage>): Controller {
    // Throws NoSuchFieldException if Controller declares no guidePages field.
    val field = this.javaClass.getDeclaredField("guidePages")
    field.isAccessible = true
    // With an empty list the field is never set, so the existing pages stay.
    for (gp in guidePageList) {
        field[this] = guidePageList
    }
    return this
}
