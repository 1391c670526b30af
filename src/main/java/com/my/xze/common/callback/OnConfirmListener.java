/*
 * A single method with no arguments, so a lambda can implement it.
 */
package com.my.xze.common.callback;

/** Told when the user confirms a dialog. */
public interface OnConfirmListener {
    void onConfirm();
}
