/*
 * Builds the palette views once, when the dialog is first created, and keeps the choice as one
 * index that getSelectedColor reads back. The listener passed to the constructor must not be null,
 * because clicks, long presses and dismissal are all reported to it without a check. Only clicks
 * move the selection. Reading the colour after dismissal therefore gives the last tapped swatch,
 * or the first entry when nothing was tapped.
 */
package com.my.xze.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.my.app.R;
import com.my.xze.api.callback.DialogActionListener;
import com.my.xze.utils.Utils;

/**
 * A row of subtitle colour swatches. A tap selects a swatch and tells the listener its position; a
 * long press is passed on too. getSelectedColor gives the selection as "RRGGBB", the form the
 * subtitle colour setting stores.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * These are hex values without the leading "#". onCreate adds it before parsing, and
     * getSelectedColor returns the entries as they stand. An entry's index here is the position
     * the listener receives.
     */
    private static final String[] COLORS = {"FFFFFF", "000000", "FF3B30", "FFCC00", "34C759", "007AFF", "AF52DE"};

    private final DialogActionListener listener;

    /** White until the user picks another swatch. */
    private int selectedPosition = 0;

    public ColorPickerDialog(Context context, DialogActionListener listener) {
        super(context, R.style.DialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_color_picker);
        LinearLayout colorLayout = findViewById(R.id.color_ll);
        // Each swatch is 36dp square with 6dp on every side, so it takes 48dp of the row, and the
        // seven swatches need 336dp in all.
        int size = Utils.dip2px(getContext(), 36);
        int margin = Utils.dip2px(getContext(), 6);
        for (int i = 0; i < COLORS.length; i++) {
            // The loop index is copied because the lambdas below need an effectively final value.
            final int position = i;
            View swatch = new View(getContext());
            swatch.setBackgroundColor(Color.parseColor("#" + COLORS[i]));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            colorLayout.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                selectedPosition = position;
                listener.onItemClick(this, position);
            });
            swatch.setOnLongClickListener(v -> {
                listener.onItemLongClick(this, position);
                // Returning true consumes the long press, so no click follows it and the selection
                // stays as it was.
                return true;
            });
        }
        // This replaces any dismiss listener set before the first show, since onCreate runs when
        // the dialog is first created.
        setOnDismissListener(dialog -> listener.onDismiss(this));
    }

    public String getSelectedColor() {
        return COLORS[selectedPosition];
    }
}
