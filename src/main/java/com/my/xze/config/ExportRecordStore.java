/*
 * A lazily created singleton over one preferences file: saveRecord writes a work's JSON under its
 * mp3worksName.
 */
package com.my.xze.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.xze.manager.bean.TTSData;
import com.my.xze.utils.GsonUtils;

/** The exported dubbing works, one JSON entry each under their MP3's name. */
public class ExportRecordStore {
    private static ExportRecordStore instance;
    private final SharedPreferences records;

    private ExportRecordStore(Context context) {
        records = context.getApplicationContext().getSharedPreferences("export_records", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls still create one instance; it keeps only the
     * application context.
     */
    public static synchronized ExportRecordStore getInstance(Context context) {
        if (instance == null) instance = new ExportRecordStore(context);
        return instance;
    }

    public void saveRecord(TTSData data) {
        // A second export with the same mp3worksName overwrites the earlier record.
        records.edit().putString(data.mp3worksName, GsonUtils.beanToJson(data)).apply();
    }
}
