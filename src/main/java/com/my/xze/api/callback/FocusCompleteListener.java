/*
 * It has a single abstract method, so a lambda or method reference can implement it.
 */
package com.my.xze.api.callback;

/** The camera has finished focusing where the user touched. */
public interface FocusCompleteListener {
    void onFocusComplete();
}
