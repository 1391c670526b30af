package com.my.xze.api.callback;

/**
 * Reports one failure as a numeric code plus a message, through a single abstract method that a
 * lambda can implement.
 */
public interface ErrorCallback {
    void onError(int code, String message);
}
