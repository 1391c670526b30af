package com.my.xze.api.callback;

/**
 * One abstract method carrying one string response, so a lambda can implement it.
 */
public interface SingleStringListener {
     void onResult(String response);
}
