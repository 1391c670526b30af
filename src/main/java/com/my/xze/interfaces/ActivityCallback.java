/*
 * Default methods give any screen keyboard handling through InputMethodManager, plus loading hooks
 * that do nothing, so implementers override only what they need. hideLoading and hideSoftInput
 * forward to dismissLoading and hideKeyboard, so overriding the target covers both names.
 */
package com.my.xze.interfaces;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Mixin of the screens' keyboard and progress-dialog calls. The dialog calls do nothing here; the
 * activities that own a dialog (BaseActivity, BaseAILoadActivity) implement them.
 */
public interface ActivityCallback {

    default void showCommonDialog(String content) {
    }

    default void dismissCommonDialog() {
    }

    default void dismissLoading() {
    }

    default void hideLoading() {
        dismissLoading();
    }

    /**
     * True when the touch lands outside the focused EditText, so the keyboard it opened can go.
     */
    default boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Only an EditText can ask for the keyboard to close; any other view gives false.
        if (v instanceof EditText) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // The event's x and y are compared with the view's window position, so they must be
            // window coordinates, as an activity's touch dispatch receives them. E.g. for an
            // EditText at left 100 with width 200, x 150 is inside (false) and x 320 is outside
            // (true); points exactly on the edges count as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    default void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    default void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token that hiding the keyboard
        // needs.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    default void hideSoftInput(View v) {
        hideKeyboard(v);
    }

    default void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }
}
