/*
 * Drives the template detail screen under Robolectric against the test backend. One test follows a
 * signed-in user from the template's title and player, through the picture-slot dialog, the album
 * picker and the crop result, to the uploaded picture list handed to the image-to-video screen.
 * The other opens the screen with no template and checks that it shuts down at once. The private
 * fields cropFile and selectedImages are read by reflection, so renaming them breaks the first
 * test at run time, not at compile time.
 */
package com.my.xze.xzui.activity.video;

import static com.my.xze.api.request.StandInAccounts.await;
import static com.my.xze.api.request.StandInAccounts.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.LinearLayout;

import com.dmcbig.mediapicker.PickerActivity;
import com.my.app.R;
import com.my.xze.Album;
import com.my.xze.BackendTest;
import com.my.xze.network.requests.bean.CreatveVideoItem;
import com.my.xze.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest extends BackendTest {

    /**
     * The template plays, its picture slots are offered, and a picked picture is checked for
     * faces, cropped and uploaded into the tapped slot; confirmed, the pictures go on to the making screen.
     */
    @Test
    public void pickedPictureIsUploadedIntoTheTappedSlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "13900000137");
        VideoRemoveSubtitlesTest.allowStorage(app);
        String videoUrl = backend.url() + "/files/template.mp4";
        // The template is parsed through GsonUtils so the extra is the same bean type the screen
        // reads. Its belongtype "1" is what later leads to the image-to-video screen, and its two
        // resources become the two picture slots counted below.
        CreatveVideoItem item = GsonUtils.jsonToBean("{\"name\":\"夏日海边\",\"switchtype\":\"2\",\"belongtype\":\"1\","
                + "\"coverurl\":\"" + backend.url() + "/files/cover.png\",\"videourl\":\"" + videoUrl + "\","
                + "\"resources\":[\"" + backend.url() + "/files/a.png\",\"" + backend.url() + "/files/b.png\"]}", CreatveVideoItem.class);
        // setup() runs create, start and resume, so the title and the player URL are set before
        // they are read.
        VideoDetailsActivity screen = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class).putExtra("item", item)).setup().get();
        assertEquals("夏日海边", screen.getBinding().videoTitleTv.getText().toString());
        assertEquals(videoUrl, screen.getBinding().sampleCoverVideo.getUrl());

        screen.getBinding().useTv.performClick();
        Dialog effect = ShadowDialog.getLatestDialog();
        LinearLayout slots = effect.findViewById(R.id.preview_container_ll);
        // There is one slot per entry in resources. Slot 1 is tapped so that slot 0 can later be
        // shown to keep the template's own picture.
        assertEquals(2, slots.getChildCount());
        slots.getChildAt(1).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picked path comes back as the picker's result, and the screen prepares cropFile from
        // it, so the field is only read after this call.
        Album.answer(screen, picker, picture().getPath());

        // The crop screen writes the square picture to the file it was given and answers -111.
        Field cropField = VideoDetailsActivity.class.getDeclaredField("cropFile");
        cropField.setAccessible(true);
        File cropFile = (File) cropField.get(screen);
        // A real 8x8 PNG is written so the upload step gets a decodable picture rather than an
        // empty file.
        try (FileOutputStream out = new FileOutputStream(cropFile)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop answer is delivered as the result of the picker intent, which is the request
        // the screen is waiting on.
        shadowOf(screen).receiveResult(picker, -111, new Intent());

        Field imagesField = VideoDetailsActivity.class.getDeclaredField("selectedImages");
        imagesField.setAccessible(true);
        List<?> images = (List<?>) imagesField.get(screen);
        // The upload finishes off the main thread, so slot 1 is polled until it holds a backend
        // path under /files/image/.
        await(() -> String.valueOf(images.get(1)).contains("/files/image/"));
        assertEquals(backend.url() + "/files/a.png", images.get(0));
        assertTrue(backend.received.stream().anyMatch(r -> r.startsWith("/upload image/")));

        // Belong type 1: the confirmed pictures go on to the image-to-video screen.
        effect.findViewById(R.id.tv_confirm).performClick();
        Intent making = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageToVideoActivity.class.getName(), making.getComponent().getClassName());
        // The whole list, in slot order, is what travels on as imageList.
        assertEquals(images, making.getStringArrayListExtra("imageList"));
    }

    /** Opened without a template: a toast, and the screen closes without setting up the player. */
    @Test
    public void missingTemplateSetsNothingUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Android starts and resumes no activity that finished in onCreate.
        VideoDetailsActivity screen = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class)).create().get();
        // Idling the main looper lets the toast show before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // A null URL shows the player was never given an address.
        assertEquals(null, screen.getBinding().sampleCoverVideo.getUrl());
    }

    private static File picture() throws Exception {
        // A 16x16 PNG in a fresh temp file, used as the picked picture.
        return Album.png(File.createTempFile("pick", ".png"), 16, 16, 0);
    }
}
