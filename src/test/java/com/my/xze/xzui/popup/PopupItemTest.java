/*
 * Builds a CopyClearPopupView in a bare activity, registers a listener for the copy entry, shows
 * the popup at a TextView anchor and clicks the entry. The listener must receive the very
 * PopupItem that show returned. The popup must be closed afterwards, and only the listener's own
 * dismiss closes it.
 */
package com.my.xze.xzui.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.my.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupItemTest {

    /** The chat item menu: each entry gets the popup it sits in and closes it. */
    @Test
    public void menuEntryGetsItsPopupAndClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        List<PopupItem> popups = new ArrayList<>();
        CopyClearPopup.CopyClearPopupView menu = new CopyClearPopup.CopyClearPopupView(activity)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setChildClickListener(R.id.copy_tv, (popup, view) -> {
                    popups.add(popup);
                    popup.dismiss();
                });

        // show returns the displayed PopupItem, which is later compared by identity with what the
        // listener received.
        PopupItem shown = menu.show(anchor);
        assertTrue(shown.isShowing());
        menu.findViewById(R.id.copy_tv).performClick();

        assertSame(shown, popups.get(0));
        assertFalse(shown.isShowing());
    }
}
