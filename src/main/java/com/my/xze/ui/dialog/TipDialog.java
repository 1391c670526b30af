/*
 * Builds its view and wires all its listeners in the constructor, so a caller passes a message and
 * a CommonDialogListener and then shows the dialog. Every construction overwrites the static
 * INSTANCE. The interface methods all default to doing nothing, so a listener overrides only the
 * ones it needs.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.my.app.R;

/**
 * Progress dialog with a message and a cancel button, shown while a request or a job runs. The
 * listener hears when it shows, when the user cancels (cancel button or back) and whenever it goes
 * away, cancelled or dismissed by the code.
 */
public class TipDialog extends Dialog {

    /** The tip dialog created last in the app; its show() brings it up again. */
    public static TipDialog INSTANCE;

    private final TextView messageView;

    public TipDialog(Context context, String message, CommonDialogListener listener) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_tip);
        // Touches outside the dialog don't close it, but back still cancels it.
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.tv_message);
        messageView.setText(message);
        // cancel() runs the cancel listener and then the dismiss listener, so one cancel reaches
        // the listener as onDialogCancel followed by onDialogDismiss.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        setOnShowListener(dialog -> listener.onDialogShow());
        setOnCancelListener(dialog -> listener.onDialogCancel());
        // This also fires after a cancel, so work that must run on every close belongs here rather
        // than in onDialogCancel.
        setOnDismissListener(dialog -> listener.onDialogDismiss());
        // Set on every construction, so INSTANCE is the newest dialog whether or not it is
        // showing.
        INSTANCE = this;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void updateMessage(String message) {
        setMessage(message);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * The listener passed to the constructor must not be null, since each callback is made on it
     * without a check.
     */
    public interface CommonDialogListener {

        default void onDialogShow() {
        }

        default void onDialogConfirm() {
        }

        default void onDialogCancel() {
        }

        default void onDialogDismiss() {
        }
    }
}
