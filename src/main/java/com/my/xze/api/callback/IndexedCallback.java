package com.my.xze.api.callback;

/**
 * Only onSuccess with its status and message is required; index changes and failures are ignored
 * unless overridden.
 */
public interface IndexedCallback {
    void onSuccess(int status, String msg);

    default void onIndexChanged(int newIndex) {
    }
    default void onFailed(int status, String msg) {}
}
