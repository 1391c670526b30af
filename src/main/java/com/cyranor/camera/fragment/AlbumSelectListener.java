/*
 * Logs each album pick under the CameraPreviewFragment tag; the picked Uri goes to the log and
 * nowhere else.
 */
package com.cyranor.camera.fragment;

import android.net.Uri;
import android.util.Log;

import app.camera.picker.AlbumPicker;

/** What the camera screen does with an album item picked from its album button: it notes it. */
class AlbumSelectListener implements AlbumPicker.OnSelectListener {
    @Override
    public void onSelected(Uri uri) {
        Log.d("CameraPreviewFragment", "album item picked: " + uri);
    }
}
