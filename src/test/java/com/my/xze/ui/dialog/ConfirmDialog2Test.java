/*
 * Shows two ConfirmDialog2 instances, one declined and one accepted, and records in a shared list
 * whether the payment callback ran.
 */
package com.my.xze.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class ConfirmDialog2Test {

    /** Payment goes on only when the user agrees; a subscription also names the renewal terms. */
    @Test
    public void onlyAgreeingGoesOnToPayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> paid = new ArrayList<>();

        ConfirmDialog2 declined = new ConfirmDialog2(activity);
        declined.setOnConfirmListener(() -> paid.add("pay"));
        declined.show();
        // Negative must dismiss without calling the listener, so paid is still empty afterwards.
        declined.findViewById(R.id.negative).performClick();
        assertFalse(declined.isShowing());
        assertEquals(List.of(), paid);

        ConfirmDialog2 agreed = new ConfirmDialog2(activity);
        // Subscribe type 1 switches the message to the text that also names the renewal agreement.
        // Other types are not exercised here.
        agreed.setSubscribeType(1);
        agreed.setConfirmListener(() -> paid.add("pay"));
        agreed.show();
        assertEquals("请阅读并同意《会员协议》和《续费协议》",
                ((TextView) agreed.findViewById(R.id.message)).getText().toString());
        // Positive runs the confirm callback and also dismisses, as the two following assertions
        // check.
        agreed.findViewById(R.id.positive).performClick();

        assertEquals(List.of("pay"), paid);
        assertFalse(agreed.isShowing());
    }
}
