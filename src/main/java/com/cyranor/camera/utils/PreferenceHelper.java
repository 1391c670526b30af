/*
 * Thin wrapper over one named private SharedPreferences file, opened through APP.getInstance so no
 * caller context is needed. Each open call makes a new wrapper, and getDefault opens the "twd_sp"
 * file. Writes use apply, so they finish in the background and the put methods return true
 * whatever the disk outcome.
 */
package com.cyranor.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PreferenceHelper {

    private SharedPreferences preferences;

    private PreferenceHelper(String name) {
        preferences = APP.getInstance()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper open(String name) {
        return new PreferenceHelper(name);
    }

    public static PreferenceHelper getDefault() {
        return open("twd_sp");
    }

    public boolean putBoolean2(String key, boolean value) {
        preferences.edit()
                .putBoolean(key, value)
                .apply();
        return true;
    }

    public boolean putLong2(String key, long value) {
        preferences.edit()
                .putLong(key, value)
                .apply();
        return true;
    }

    /**
     * A missing key gives 0, which looks the same as a stored 0. getIntOrDefault takes an explicit
     * default instead.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key,long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean putInt2(String key, int value) {
        preferences.edit()
                .putInt(key, value)
                .apply();
        return true;
    }

    public boolean putString2(String key, String value) {
        preferences.edit()
                .putString(key, value)
                .apply();
        return true;
    }

    public String getString(String key, String value) {
        return preferences.getString(key, value);
    }

    public boolean putBytes(String key, byte[] value) {
        // Bytes are kept as Base64 text with DEFAULT flags, which getBytes decodes with the same
        // flags. For example, {1,2,3} is saved as "AQID" followed by a line break.
        String bytesString = Base64.encodeToString(value, Base64.DEFAULT);
        preferences.edit()
                .putString(key, bytesString)
                .apply();
        return true;
    }

    public byte[] getBytes(String key) {
        String bytesString = preferences.getString(key, null);
        // A missing key gives null rather than an empty array.
        return bytesString != null ? Base64.decode(bytesString, Base64.DEFAULT) : null;
    }

    public void clear2() {
        // Empties the whole file, not just the keys this class wrote.
        preferences.edit().clear().apply();
    }

    public boolean getBoolean(String key, boolean value) {
        return preferences.getBoolean(key, value);
    }

    public String getStringOrEmpty(String key) {
        return preferences.getString(key,"");
    }

    public void remove(String key) {
        preferences.edit().remove(key)
                .apply();
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

}
