/*
 * It has a single abstract method, so callers can pass a lambda.
 */
package com.my.xze.api.callback;

/** The camera has finished focusing (CameraActivity4's form). */
public interface FocusCompleteCallback {
    void onComplete();
}
