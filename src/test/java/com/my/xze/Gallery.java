/*
 * Registers itself under the MediaStore authority. Inserts record a file, and openFile opens that
 * file. Ids are 1-based positions in the files list, so the uri returned by insert leads openFile
 * back to the same file. Query, type, delete and update do nothing.
 */
package com.my.xze;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the device's media store as Android 10 and later keep it (Robolectric has none). An
 * entry lies in its RELATIVE_PATH folder of the shared storage under its DISPLAY_NAME and takes its
 * bytes through the content resolver; a path (_data) from the app is refused as the platform refuses it.
 */
public class Gallery extends ContentProvider {

    /**
     * Index i holds the file of the entry with id i + 1. Entries are never removed, so ids stay
     * stable.
     */
    private final List<File> files = new ArrayList<>();

    /** Puts the media store on the device and returns it. */
    public static Gallery install() {
        return Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** The files of the entries added so far. */
    public List<File> files() {
        return files;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A _data column is refused, so code that sets a file path fails here.
        if (values.containsKey(MediaStore.MediaColumns.DATA)) {
            throw new IllegalArgumentException("Mutation of _data is not allowed.");
        }
        // The folder is made at insert, so the entry can be opened for writing right away. The
        // file itself is created only when it is opened in a mode that creates it.
        File folder = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        folder.mkdirs();
        files.add(new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        // Worked example: the first insert stores its file at index 0 and returns id 1, and
        // openFile subtracts 1 to find it again.
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
