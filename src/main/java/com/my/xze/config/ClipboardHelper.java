/*
 * A thin wrapper around the ClipboardManager service. All the copy variants end in one
 * setPrimaryClip with a plain-text clip labelled "text", and both getters read only the first item
 * of the primary clip.
 */
package com.my.xze.config;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * Copies text to and reads it from the system clipboard. The calls that take a Context also tell
 * the user "复制成功"; the ones without leave that to the caller.
 */
public class ClipboardHelper {

    private final ClipboardManager clipboard;

    private ClipboardHelper(Context context) {
        // The application context is used, so a wrapper never holds on to an activity.
        clipboard = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** A light wrapper over the clipboard service of the context's application. */
    public static ClipboardHelper getInstance(Context context) {
        // Returns a new wrapper on every call rather than a shared instance.
        return new ClipboardHelper(context);
    }

    public void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public void copy(Context context, String text) {
        copy(text);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public void copyText(String text) {
        copy(text);
    }

    public void copyText(Context context, String text) {
        copy(context, text);
    }

    public void copyToClipboard(Context context, String text) {
        copy(context, text);
    }

    /** The text on the clipboard, or null when it holds none. */
    public String getText() {
        ClipData clip = clipboard.getPrimaryClip();
        // Null for an empty clipboard and also for a first item that holds no text, such as a
        // URI-only clip.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        return clip.getItemAt(0).getText().toString();
    }

    public String getClipboardText() {
        return getText();
    }
}
