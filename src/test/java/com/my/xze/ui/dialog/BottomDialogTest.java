/*
 * Checks that BottomDialog.Builder hands out its views before the dialog is shown and keeps them
 * across shows. The builder is set up with a layout, gravity, animation and a click listener on
 * ok_tv. The listener reads the input through the builder, records the dialog it was given and
 * dismisses it. A second show must reuse the same dialog object and the same EditText.
 */
package com.my.xze.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.EditText;

import com.my.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BottomDialogTest {

    /**
     * The screens look views up before the first show and read them in the click listener, which
     * gets the dialog that is showing; a reused builder shows the same dialog and views again.
     */
    @Test
    public void clickReachesTheShowingDialogAndAReshowKeepsTheViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomDialog.Builder<BottomDialog.Builder<?>> builder = new BottomDialog.Builder<>(activity);
        List<String> submitted = new ArrayList<>();
        List<BottomDialog> dialogs = new ArrayList<>();
        builder.setLayout(R.layout.dialog_person_selection)
                .setGravity(Gravity.BOTTOM)
                .setAnimStyle(R.style.BottomAnimStyle)
                .setOnClickListener(R.id.ok_tv, (dialog, view) -> {
                    // Fetched through the builder at click time, so this must be the same view the
                    // test filled in after the first show.
                    EditText input = builder.findViewById(R.id.input_et);
                    submitted.add(input.getText().toString());
                    dialogs.add(dialog);
                    dialog.dismiss();
                });
        // Looked up before the first show. Text set on this reference after the show is what the
        // click must read, which proves the views are built up front and kept by the dialog.
        EditText input = builder.findViewById(R.id.input_et);

        builder.show();
        input.setText("第三人称");
        builder.findViewById(R.id.ok_tv).performClick();
        BottomDialog first = dialogs.get(0);
        assertSame(ShadowDialog.getLatestDialog(), first);
        assertFalse(builder.isShowing());

        builder.show();
        assertTrue(builder.isShowing());
        // The second submission repeats the earlier text because the input was never cleared,
        // which shows that the same EditText survived the dismiss.
        builder.findViewById(R.id.ok_tv).performClick();

        assertEquals(List.of("第三人称", "第三人称"), submitted);
        assertSame(first, dialogs.get(1));
    }
}
