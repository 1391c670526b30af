/*
 * Checks the picture-sharpening screen end to end: a signed-in account is given all-files access
 * on shared storage, picks a tiny generated PNG through the media picker, submits it and waits for
 * the saved toast. Afterwards the backend's recorded requests must show both the file upload and
 * the 17107 scaleImage call.
 */
package com.my.xze.xzui.activity.draw;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.xze.Album;
import com.my.xze.BackendTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PictureBecomesClearerActivityTest extends BackendTest {

    /** The picked picture is uploaded, sent to scaleImage, and the sharper one saved to the gallery. */
    @Test
    public void pickedPictureIsUploadedMadeClearerAndSaved() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "13900000031");
        Application app = RuntimeEnvironment.getApplication();
        // All-files access granted on the shared storage, as the settings page would.
        ShadowEnvironment.addExternalDir("sdcard");
        // The MANAGE_EXTERNAL_STORAGE app op is set to allowed for this app's uid and package on
        // an added external dir, so the screen's storage-access check passes without a settings
        // page.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // No intent extras are needed; controls are reached through the activity's binding.
        PictureBecomesClearerActivity screen = Robolectric.buildActivity(PictureBecomesClearerActivity.class).setup().get();

        screen.getBinding().btnPickPic.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog queues the picker start, and idling records it before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        Album.answer(screen, picker, picture().getPath());

        screen.getBinding().btnSubmit.performClick();
        // The submit work is asynchronous, so the saved toast is the signal that upload,
        // sharpening and save have all finished.
        await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(backend.received.contains("/tools/photo/api c=17107"));
        // Upload requests are matched by prefix only, so the exact path after it is not pinned.
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/upload image/")));
    }

    private static File picture() throws Exception {
        // An 8 by 8 PNG filled with colour int 0, which is fully transparent black, keeps the
        // upload small.
        return Album.png(File.createTempFile("pick", ".png"), 8, 8, 0);
    }
}
