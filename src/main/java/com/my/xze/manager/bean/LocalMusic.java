/*
 * Two static helpers with no shared state. One queries the media store for audio rows and maps
 * each to an Mp3Info; the other turns milliseconds into the mm:ss text shown beside them.
 */
package com.my.xze.manager.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.my.xze.network.requests.bean.Mp3Info;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The audio files on the device, as the media store lists them, and the time format the lists
 * show.
 */
public class LocalMusic {

    /** A duration in milliseconds as minutes and seconds, e.g. 83000 gives "01:23". */
    public static String formatTime(int millis) {
        // Negative input counts as 0 and leftover milliseconds are dropped; minutes aren't folded
        // into hours, so 3725000 gives "62:05".
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Every audio file of the media store, newest first; none when the store can't be read. */
    public static List<Mp3Info> getMp3Infos(Context context) {
        List<Mp3Info> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        // A null cursor is allowed here: try-with-resources skips closing it and the loop never
        // runs.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                Mp3Info info = new Mp3Info();
                // The column indexes follow the order of the columns array above, so reordering
                // that array changes what lands in each field.
                info.setUrl(cursor.getString(0));
                info.setTitle(cursor.getString(1));
                info.setFileName(cursor.getString(2));
                info.setDuration(cursor.getLong(3));
                info.setFileSize(String.valueOf(cursor.getLong(4)));
                list.add(info);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }
}
