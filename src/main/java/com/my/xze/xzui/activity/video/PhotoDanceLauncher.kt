/*
 * @JvmStatic gives Java callers a static entry to the startDancingPhotos extension on Context.
 */
package com.my.xze.xzui.activity.video

import android.content.Context

/** The home menu's "照片跳舞" entry: the photo dance screen, at a category and template when given. */
object PhotoDanceLauncher {

    @JvmStatic
    fun startPhotoDanceActivity(context: Context, childTypeId: String, id: String) =
        context.startDancingPhotos(childTypeId, id)
}
