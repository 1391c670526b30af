/*
 * It has a single abstract method, so a lambda can serve as the go-ahead.
 */
package com.my.xze.api.callback;

/** The go-ahead of Utils.userTools: the user is signed in and may use the tool. */
public interface UserToolsCallback {
    void onUserReady();
}
