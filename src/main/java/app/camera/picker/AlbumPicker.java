package app.camera.picker;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/** Opens the system's picker on the album's images and/or videos. */
public class AlbumPicker {
    public static final int REQUEST_CODE = 0x0a1b;

    /** Told of the item picked. */
    public interface OnSelectListener {
        void onSelected(android.net.Uri uri);
    }

    private final Fragment fragment;
    private boolean image;
    private boolean video;
    private OnSelectListener listener;

    private AlbumPicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static AlbumPicker from(Fragment fragment) {
        return new AlbumPicker(fragment);
    }

    public AlbumPicker showImage(boolean show) {
        image = show;
        return this;
    }

    public AlbumPicker showVideo(boolean show) {
        video = show;
        return this;
    }

    public AlbumPicker setListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public OnSelectListener getListener() {
        return listener;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(image && !video ? "image/*" : video && !image ? "video/*" : "*/*");
        if (image && video) intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
