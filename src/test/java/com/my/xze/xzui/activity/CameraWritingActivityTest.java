/*
 * Tests the camera writing screen with a signed-in account and the backend that BackendTest
 * provides. The static double-tap guard is reset before each test. The example page is captured as
 * a photo and confirmed. The recognized text is handed to CompositionCorrectionActivity, which
 * then shows its correction. A second test checks that the album button opens the media picker
 * when storage permission is granted.
 */
package com.my.xze.xzui.activity;

import static com.my.xze.api.request.StandInAccounts.signIn;
import static com.my.xze.xzui.activity.home.AICreateActivityTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.app.R;
import com.dmcbig.mediapicker.PickerActivity;
import com.my.xze.BackendTest;
import com.my.xze.xzui.activity.tools.CompositionCorrectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraWritingActivityTest extends BackendTest {

    /** The double-tap guard's last tap is static: a tap from an earlier test must not count. */
    @org.junit.Before
    public void forgetEarlierTaps() throws Exception {
        // Without this reset, a tap time left over from an earlier test could make the first tap
        // here count as a double tap.
        com.my.xze.NewProcess.forgetTaps();
    }

    /**
     * A photo of the essay (the example page) is read by OCR from the picture itself, and the
     * correction screen shows the essay read and its correction.
     */
    @Test
    public void photoIsReadAndCorrected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000181");
        // Registers an external storage directory and grants the camera permission, so the screen
        // can capture and store the photo.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraWritingActivity screen = Robolectric.buildActivity(CameraWritingActivity.class).setup().get();
        // Loads the example page as the picture the shutter will capture.
        screen.findViewById(R.id.example_tv).performClick();
        // The shutter ignores a second tap within a second of the last request or tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The shutter adds exactly one photo to the list.
        screen.findViewById(R.id.take_photo_button).performClick();
        RecyclerView photos = screen.findViewById(R.id.recycler_view);
        assertEquals(1, photos.getAdapter().getItemCount());

        screen.findViewById(R.id.ok_tv).performClick();
        // Confirming works in the background, so the test waits with run until an activity has
        // been started.
        run(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompositionCorrectionActivity.class.getName(), next.getComponent().getClassName());
        // The recognized text arrives in the key_index extra. The assertion message shows the
        // actual text if the check fails.
        String read = next.getStringExtra("key_index");
        assertTrue(read, read.startsWith("图片宽") && read.contains("中心颜色#"));
        // The backend must have received an OCR request on /ocr/general_basic, which shows the
        // text came from a recognition call.
        assertTrue(backend.received.contains("/ocr/general_basic c="));

        // The correction screen is built from the very intent the camera screen started, so it
        // sees the same extras.
        CompositionCorrectionActivity correction = Robolectric.buildActivity(CompositionCorrectionActivity.class, next).setup().get();
        TextView corrected = correction.findViewById(R.id.tv_correction);
        // The correction loads in the background, so the test waits until the text view is not
        // empty.
        run(() -> corrected.getText().length() > 0);
        assertTrue(corrected.getText().toString(), corrected.getText().toString().contains("promptId为11328；"));
    }

    /** With storage granted, the album button opens the picker to take the essay's pages from. */
    @Test
    public void albumButtonOpensThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        // Both the camera and storage permissions are granted, so the album button goes straight
        // to PickerActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        CameraWritingActivity screen = Robolectric.buildActivity(CameraWritingActivity.class).setup().get();
        screen.findViewById(R.id.album_button).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
    }
}
