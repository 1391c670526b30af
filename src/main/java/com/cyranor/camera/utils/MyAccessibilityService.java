/*
 * Tracks only whether the service is bound. The static instance is set when the system connects
 * the service and cleared on unbind, so other code checks it for null before use. Events and
 * interrupts are otherwise ignored.
 */
package com.cyranor.camera.utils;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class MyAccessibilityService extends AccessibilityService {

    public static MyAccessibilityService instance ;
    private static final String TAG = "MyAccessibilityService";
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
         event.getEventType();

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        Log.e(TAG, "onServiceConnected: " );
    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null ;
        Log.e(TAG, "onUnbind: " );
        return super.onUnbind(intent);
    }
}
