/*
 * Opens ColorPickerDialog with a listener that records only the clicked position. It then taps a
 * swatch in the color_ll row and checks both the reported index and getSelectedColor.
 */
package com.my.xze.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.my.app.R;
import com.my.xze.api.callback.DialogActionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogTest {

    /** The subtitle colour setting stores the pick as six hex digits without '#'. */
    @Test
    public void pickedSwatchBecomesTheSelectedColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at -1 so an unchanged value shows that onItemClick never fired. A one-element
        // array lets the anonymous listener write to it.
        int[] told = {-1};
        ColorPickerDialog dialog = new ColorPickerDialog(activity, new DialogActionListener() {
            @Override
            public void onItemClick(ColorPickerDialog d, int position) {
                told[0] = position;
            }

            @Override
            public void onDismiss(ColorPickerDialog d) {
            }

            @Override
            public void onItemLongClick(ColorPickerDialog d, int position) {
            }
        });
        dialog.show();
        // Before any tap the selection is the default colour, given as six hex digits without a
        // leading '#'.
        assertEquals("FFFFFF", dialog.getSelectedColor());

        ((LinearLayout) dialog.findViewById(R.id.color_ll)).getChildAt(2).performClick();

        // The reported position is the child's index within color_ll, here 2 for the third child.
        assertEquals(2, told[0]);
        assertEquals("FF3B30", dialog.getSelectedColor());
    }
}
