/*
 * Runs the picture crop screen on a 200 by 100 PNG, built through startPicCutActivity. It waits
 * for uCrop to load the picture, presses crop, then waits for the screen to finish and checks the
 * result code, the OUTPUT_URI extra and the written file.
 */
package com.my.xze.xzui.activity.tools;

import static com.my.xze.api.request.StandInAccounts.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.my.app.R;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** uCrop draws and cuts real pixels, so this screen runs on Robolectric's native graphics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicCutActivityTest {

    /** Picture crop: the cropped file comes back under OUTPUT_URI with the screen's own result code. */
    @Test
    public void cropReturnsTheCroppedFile() throws Exception {
        File source = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A blank bitmap is enough, since the test checks only that a crop file is written.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File target = new File(source.getParent(), "cropped.jpg");
        // Deleted first, so a non-empty target at the end can only be the crop's own output.
        target.delete();
        Intent crop = PicCutIntentKt.startPicCutActivity(RuntimeEnvironment.getApplication(),
                Uri.fromFile(source), Uri.fromFile(target), true, 1f);
        // visible() attaches the window, so the crop view is laid out.
        PicCutActivity screen = Robolectric.buildActivity(PicCutActivity.class, crop).setup().visible().get();
        assertEquals(View.GONE, screen.findViewById(R.id.rvRatio).getVisibility());
        UCropView crops = screen.findViewById(R.id.ucrop);
        // await repeats the check until the picture has loaded into the crop view.
        await(() -> crops.getCropImageView().getDrawable() != null);

        screen.findViewById(R.id.btnCrop).performClick();
        // Cropping and writing finish later; the screen finishing marks the end.
        await(screen::isFinishing);
        assertEquals(PicCutActivity.PIC_CROP_RESULT_CODE, shadowOf(screen).getResultCode());
        assertEquals(Uri.fromFile(target), shadowOf(screen).getResultIntent().getParcelableExtra(PicCutActivity.OUTPUT_URI));
        assertTrue(target.length() > 0);
    }
}
