/*
 * Reads the file path from the cursor's current row into a small immutable holder.
 */
package com.cyranor.picker.model;

import android.database.Cursor;
import android.provider.MediaStore;

/** One album item: the file path of the cursor's current row. */
public class AlbumData {
    private final String path;

    private AlbumData(String path) {
        this.path = path;
    }

    public static AlbumData fromCursor(Cursor cursor) {
        int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        // Null when the cursor has no DATA column or no rows; otherwise the cursor must already
        // sit on a row.
        return new AlbumData(column < 0 || cursor.getCount() == 0 ? null : cursor.getString(column));
    }

    public String getPath() {
        return path;
    }
}
