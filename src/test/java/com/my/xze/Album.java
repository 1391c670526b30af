/*
 * Lets tests fake a media pick. png writes solid-colour images, media wraps paths as the picker's
 * Media list, and answer delivers that list as the result of the picker the activity started.
 */
package com.my.xze;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Test helper: pictures on the device and the media picker's answer with the files picked. */
public final class Album {

    private Album() {
    }

    /** Writes a PNG of one colour to file and returns the file. */
    public static File png(File file, int width, int height, int colour) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel with colour, an ARGB int.
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The picker that activity started answers with the files at paths, as PickerActivity does. */
    public static void answer(Activity activity, Intent picker, String... paths) {
        // The activity receives request code 19901026, with the list under the select_result
        // extra.
        shadowOf(activity).receiveResult(picker, 19901026, new Intent().putParcelableArrayListExtra("select_result", media(paths)));
    }

    /** The picker's result list for the files at paths. */
    public static ArrayList<Media> media(String... paths) {
        ArrayList<Media> picked = new ArrayList<>();
        for (String path : paths) {
            picked.add(new Media(path));
        }
        return picked;
    }
}
