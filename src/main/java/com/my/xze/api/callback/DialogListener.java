package com.my.xze.api.callback;

/**
 * Both methods are abstract, so every listener must handle the cancel path and the confirm path.
 */
public interface DialogListener {
    void onCancel();

    void onDialogConfirm();
}
