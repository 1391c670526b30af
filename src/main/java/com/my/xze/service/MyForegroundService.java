/*
 * Runs as a foreground service whose single notification follows video progress. onCreate creates
 * the channel on Android O and newer, then enters the foreground state at progress 0. onBind
 * returns ProgressBinder, which a client in the same process can cast to Callback; each onProgress
 * call re-posts the notification under the same id with new text and progress.
 */
package com.my.xze.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Keeps the app in the foreground while a video is made: its notification shows the stage and the
 * progress that VideoGenerator reports through the bound Callback.
 */
public class MyForegroundService extends Service {
    private static final String CHANNEL = "video_progress";
    /**
     * startForeground and every update use this one id, so an update replaces the foreground
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1001;

    private final ProgressBinder binder = new ProgressBinder();

    private class ProgressBinder extends Binder implements Callback {
        @Override
        public void onProgress(String text, int progress) {
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification(text, progress));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, and on those versions the channel must
        // exist before the first notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "作品生成", NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, notification("作品正在生成中", 0));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Notification notification(String text, int progress) {
        // Progress is determinate, out of 100; at 100 the notification stops being ongoing, so the
        // user can swipe it away.
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(text)
                .setProgress(100, progress, false)
                .setOngoing(progress < 100)
                .build();
    }
}
