package com.cyranor.camera.activity

import android.content.Context
import android.content.Intent
import com.my.xze.xzui.activity.home.SaveVideoActivity
import core.camera.engine.PreviewEngine

/** Opens the script editor on a new script. */
object ScriptEditorLauncher {
    fun start(context: Context) = EditActivityLauncher.start(context, -1L)
}

/** Opens the script editor on the saved script with this id (-1: a new one). */
object EditActivityLauncher {
    fun start(context: Context, id: Long) = launch(context, ScriptEditActivity::class.java, id)
}

/** Opens the floating prompter's screen with the script of this id. */
object FloatWindowLauncher {
    fun start(context: Context, id: Long) = launch(context, FloatingWindowActivity::class.java, id)
}

/** Opens the black-screen prompter board with the script of this id (-1: none chosen yet). */
object BlackScreenLauncher {
    fun start(context: Context, id: Long) = launch(context, TelePlantActivity::class.java, id)
}

private fun launch(context: Context, screen: Class<*>, id: Long) {
    val intent = Intent(context, screen).putExtra("id", id)
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Opens the camera prompter with the saved script of this id. */
object CameraLauncher {
    fun startWithDialog(activity: android.app.Activity, id: Long?) {
        PreviewEngine.from(activity).startPreview(id ?: -1L)
    }
}

/** Shows the finished video of the camera prompter: the video result screen plays it and saves it to the album. */
object VideoResultLauncher {
    fun start(context: Context, path: String) {
        context.startActivity(Intent(context, SaveVideoActivity::class.java).putExtra("path", path))
    }
}
