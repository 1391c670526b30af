package com.my.xze.api.callback;

import com.my.xze.ui.dialog.ColorPickerDialog;

/**
 * Receives taps, long presses and dismissal from a ColorPickerDialog, each passing the dialog
 * itself; taps also pass the item position.
 */
public interface DialogActionListener {
    void onItemClick(ColorPickerDialog dialog, int position);

    void onDismiss(ColorPickerDialog dialog);

    void onItemLongClick(ColorPickerDialog dialog, int position);
}
