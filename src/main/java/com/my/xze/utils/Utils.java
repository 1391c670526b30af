package com.my.xze.utils;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class Utils {

    /** {width, height} of the video file; {0, 0} if it can't be read. */
    public static int[] getVideoWidthHeight(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            return new int[]{width == null ? 0 : Integer.parseInt(width), height == null ? 0 : Integer.parseInt(height)};
        } catch (RuntimeException e) {
            return new int[]{0, 0};
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
