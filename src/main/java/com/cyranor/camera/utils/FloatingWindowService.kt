/*
 * Repeated starts reuse one FloatingWindowManager and load the script into it again. Meanwhile
 * onTextConfig relays each settings row posted on EventBus to the overlay view. onDestroy tears
 * down in order: the EventBus registration, RecordTranslateManager, then the window, and finally
 * it clears the manager.
 */
package com.cyranor.camera.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.app.camera.event.FloatWindow
import com.camera.library.db.DialogDatabaseHelper
import com.cyranor.camera.entity.TextFloatConfigData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The floating prompter as a foreground service: shows the script of the "id" extra in the overlay
 * of FloatingWindowManager, hands the settings rows on to the overlay, listens for the voice to follow, and
 * removes it when stopped.
 */
class FloatingWindowService : Service() {
    /**
     * Kept across repeated starts, so a second start reuses the same overlay manager.
     */
    private var manager: FloatingWindowManager? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Foreground status comes first on every start, before any other work.
        startForeground(1, notification())
        // onStartCommand runs on every start, and EventBus rejects registering the same subscriber
        // twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // A missing intent or extra gives id -1; when no script row is found, the overlay gets
        // empty text.
        val id = intent?.getLongExtra("id", -1L) ?: -1L
        val content = DialogDatabaseHelper.getInstance().getDialogById(id)?.content ?: ""
        val windowManager = manager ?: FloatingWindowManager(this).also { manager = it }
        windowManager.setService(this)
        windowManager.createFloatingWindow()
        windowManager.setContent(content, id)
        // FloatWindow(false) is posted only once the overlay view exists.
        if (windowManager.getFloatWindowView() != null) EventBus.getDefault().post(FloatWindow(false))
        // Voice follow (TEXT_TYPE 0) listens while the overlay shows.
        if (FloatWindowConfig.shouldHideSpeed()) RecordTranslateManager.getInstance().start()
        return START_NOT_STICKY
    }

    /**
     * The item may be null; it is passed on unchanged, and nothing happens while no overlay
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTextConfig(item: TextFloatConfigData?) {
        manager?.getFloatWindowView()?.showTextConfigDataMessage(item)
    }

    private fun notification(): Notification {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("float_window", "悬浮提词", NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
            Notification.Builder(this, channel.id)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        return builder.setContentTitle("悬浮提词运行中").setSmallIcon(android.R.drawable.ic_media_play).build()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        RecordTranslateManager.getInstance().cancel()
        manager?.removeFloatingWindow()
        manager = null
        super.onDestroy()
    }
}
