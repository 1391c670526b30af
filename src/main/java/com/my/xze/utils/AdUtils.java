/*
 * Reads one row from an app store's content provider, passing the package name as the only
 * selection argument, and returns one of its columns as text. A missing provider, an empty result
 * or any error gives "".
 */
package com.my.xze.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Ad attribution of this install.
 */
public class AdUtils {

    private static final Uri APP_MARKET_DATA = Uri.parse("content://com.huawei.appmarket.commondata/item/5");

    /**
     * The track id the app store recorded for the ad that led to installing packageName (third
     * column of the store's attribution row), or "" when the store has none or is not installed.
     */
    public static String getTrackId(Context context, String packageName) {
        // try-with-resources accepts the null cursor that a query can return, and it closes a real
        // cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(APP_MARKET_DATA, null, null,
                new String[]{packageName}, null)) {
            // At least three columns are needed, because the value is read from index 2.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() > 2) {
                String trackId = cursor.getString(2);
                // A null cell is returned as "", the same as having no row.
                return trackId == null ? "" : trackId;
            }
        } catch (Exception e) {
            // No store provider on this device.
        }
        return "";
    }
}
