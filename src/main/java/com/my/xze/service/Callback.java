/*
 * One-method interface through which progress updates reach the notification.
 */
package com.my.xze.service;

/** What the video maker tells the foreground service: the stage's text and its progress (0-100). */
public interface Callback {
    void onProgress(String text, int progress);
}
