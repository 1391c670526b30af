/*
 * Static helpers with no state: the turn builds a new bitmap through a rotation Matrix, and the
 * save writes JPEG data to a path, creating its folders first.
 */
package com.my.xze.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera screens' picture work: turning a shot upright and saving it as a JPEG.
 */
public class BitmapUtils {

    /** The picture turned by degrees (0 leaves it as it is). */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        // Zero gives back the same Bitmap object rather than a copy, so a caller must not recycle
        // the input and still use the result.
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filtering on, a turn of 90 degrees on a 640×480 picture gives a new 480×640 bitmap;
        // the input is left unchanged.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The same turn for the screens that name it transformBitmap. */
    public static Bitmap transformBitmap(int degrees, Bitmap bitmap) {
        return rotateBitmap(degrees, bitmap);
    }

    /**
     * Any file already at path is overwritten, and the picture is written as JPEG whatever the
     * path's extension.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked: if the folder cannot be made, opening the
            // stream throws FileNotFoundException, which reaches the caller as the declared
            // IOException.
            parent.mkdirs();
        }
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the 0–100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
