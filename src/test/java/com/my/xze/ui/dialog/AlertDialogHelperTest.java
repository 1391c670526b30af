/*
 * Drives AlertDialogHelper's three dialogs and checks what reaches the caller: the gate dialog's
 * integer position callback, the confirm dialog's listener methods, and the picker launch from the
 * photo dialog. The click helper always acts on the latest shown dialog, so each dialog is shown
 * again before the next button is pressed. Results are gathered in lists and compared once at the
 * end, which checks their order as well as their values.
 */
package com.my.xze.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogHelperTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own activity and
     * dialogs from one test do not carry into another.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Looks the view up in the most recently shown dialog, so it must follow the show whose button
     * is meant to be pressed.
     */
    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The VIP and quota gates open the VIP centre on position 1, the confirm button, only. */
    @Test
    public void gateDialogReportsCancelAsZeroAndConfirmAsOne() {
        // Positions are appended in callback order, so List.of(0, 1) means cancel was reported
        // first and confirm second.
        List<Integer> clicks = new ArrayList<>();

        AlertDialogHelper.showDialog(activity, "提示", "该功能仅会员可使用，请开通会员", "取消", "开通会员", clicks::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开通会员", ((TextView) dialog.findViewById(R.id.positive)).getText().toString());
        // Cancel reports position 0 and must also dismiss the dialog, which the next assertion
        // checks before the dialog is shown a second time for the confirm path.
        click(R.id.negative);
        assertFalse(dialog.isShowing());
        AlertDialogHelper.showDialog(activity, "提示", "该功能仅会员可使用，请开通会员", "取消", "开通会员", clicks::add);
        click(R.id.positive);

        assertEquals(List.of(0, 1), clicks);
    }

    /** "重置" resets the chat through onDialogConfirm; "取消" only reports the cancel. */
    @Test
    public void confirmDialogPutsTheConfirmTextOnThePositiveButton() {
        List<String> calls = new ArrayList<>();
        ConfirmDialog3.ConfirmDialogListener listener = new ConfirmDialog3.ConfirmDialogListener() {
            @Override
            public void onDialogConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onDialogCancel() {
                calls.add("cancel");
            }
        };

        AlertDialogHelper.showConfirmDialog(activity, "温馨提示", "是否要进行重置？", "重置", "取消", listener);
        assertEquals("重置", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positive)).getText().toString());
        // The positive button carries the confirm text and maps to onDialogConfirm. Negative maps
        // to onDialogCancel, giving the confirm-then-cancel order asserted at the end.
        click(R.id.positive);
        AlertDialogHelper.showConfirmDialog(activity, "温馨提示", "是否要进行重置？", "重置", "取消", listener);
        click(R.id.negative);

        assertEquals(List.of("confirm", "cancel"), calls);
    }

    /** The screens read the picked image in onActivityResult under request code 66. */
    @Test
    public void photoFetchOpensThePickerForOneImage() {
        // show takes only the activity. Tapping positive starts the media picker for a result
        // instead of returning a value, so the outcome is read from the shadow's record of started
        // activities.
        AlertDialogHelper.show(activity);
        click(R.id.positive);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(66, started.requestCode);
        assertEquals(PickerActivity.class.getName(), intent.getComponent().getClassName());
        // The select_mode value is compared only as the exact number handed to the picker.
        // max_select_count of 1 limits the pick to a single image.
        assertEquals(100, intent.getIntExtra("select_mode", -1));
        assertEquals(1, intent.getIntExtra("max_select_count", -1));
    }
}
