/*
 * Typed key-value storage over SharedPreferences files reached through APP.getInstance. getValue
 * and putValue choose the preference type from the runtime type of the default or value. String,
 * Integer, Boolean, Float and Long are stored natively; any other object is Java-serialized and
 * kept as Base64 text. The Wyc and Link helpers bind these methods to the write_wyc_data and
 * link_data files, and the named getters and setters add a fixed key and default. Every write path
 * ends in ApplyCompat.applyOrCommit.
 */
package com.cyranor.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Wyc的数据存储类
 */

public class WycDataStore {


    public static final String CURRENT_ANCHOR_KEY = "current_anchor";
    public static final String OAID_KEY = "KEY_OAID";
    public static final String COMMONLY_USED_VIDEOS_KEY = "LIST_OF_COMMONLY_USED_VIDEO_MATERIALS";
    public static final String HONOR_OAID_KEY = "honor_oaid";
    public static final String TOOLS_RESTRICT_KEY = "TOOLS_RESTRICT";
    public static final String WYC_DATA_KEY = "write_wyc_data";
    public static final String CHAT_DATA_KEY = "chat_data";
    public static final String LINK_DATA_KEY = "link_data";
    public static final String BACKGROUND_VIDEO_KEY ="BACKGROUND_VIDEO" ;
    public static final String ANCHOR_SPEED_KEY = "anchor_speed";
    public static final String REWRITE_INTENSITY_KEY="REWRITE_INTENSITY";

    public static void setRewriteIntensity(int input){
        putWycValue(REWRITE_INTENSITY_KEY,input);
    }

    public static int getRewriteIntensity(){
        // The Integer default 3 makes getValue read with getInt. A value stored under this key
        // with another type would make that read throw.
        return  (int)getWycValue(REWRITE_INTENSITY_KEY,3);

    }

    public static void setAnchorSpeed(int speed){
        putWycValue(ANCHOR_SPEED_KEY,speed);

    }

    public static int getAnchorSpeed() {
        int res = (int) getWycValue(ANCHOR_SPEED_KEY, 50);
        return res;
    }

    public static void setCurrentAnchor(String ti) {
        putWycValue(CURRENT_ANCHOR_KEY, ti);
    }

    public static String getCurrentAnchor() {
        // The String default "{}" makes getValue read a string, and the cast expects the value to
        // have been written as a String.
        String res = (String) getWycValue(CURRENT_ANCHOR_KEY, "{}");
        return res;
    }

    /**
     * The default's type decides how the key is read, so it must match the type that was written.
     * For example, getWycValue(k, 50) reads an int.
     */
    public static Object getWycValue(String key, Object def) {
        Object obj = getValue(WYC_DATA_KEY, key, def);
        return obj;
    }

    public static boolean containsWycKey(String key) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences(WYC_DATA_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    public static Map<String, ?> getAllWycValues() {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences(WYC_DATA_KEY, Context.MODE_PRIVATE);
        // Each value in the map has whatever type putValue stored for it, including Base64 text
        // for serialized objects.
        return sharedPreferences.getAll();
    }

    public static void clearWycData() {
        clearSharedPrefs(WYC_DATA_KEY);
    }

    public static Object getLinkValue(String key, Object obj) {
        Object res = getValue(LINK_DATA_KEY, key, obj);
        return res;
    }

    public static void putWycValue(String key, Object value) {
        putValue(WYC_DATA_KEY, key, value);
    }

    public static void putLinkValue(String key, Object value) {
        putValue(LINK_DATA_KEY, key, value);
    }

    public static void removeWycValue(String key) {
        removeValue(WYC_DATA_KEY, key);
    }

    public static Object getValue(String spName, String key, Object def) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A null default falls through to the object branch below.
        if (def instanceof String) {
            return sharedPreferences.getString(key, (String) def);
        } else if (def instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) def);
        } else if (def instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) def);
        } else if (def instanceof Long) {
            return sharedPreferences.getLong(key, (Long) def);
        } else {
            // Decode Java object from Base64 format
            String productBase64 = sharedPreferences.getString(key, "");
            // A missing key gives an empty string, which decodes to an empty array. The
            // ObjectInputStream constructor then throws, so def is returned.
            byte[] data = Base64.decode(productBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            Object object = null;
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                object = ois.readObject();
            } catch (IOException | ClassNotFoundException exception) {
                return def;
            }
            return object;
        }
    }

    public static void putValue(String spName, String key, Object value) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        // Uses the same dispatch order as getValue, so a value written as an Integer must be read
        // back with an Integer default.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other values must be Serializable. A failure only prints a trace and stores nothing
            // for the key, while null is serialized and reads back as null.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(value);
                String productBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
                editor.putString(key, productBase64);
                editor.commit();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        ApplyCompat.applyOrCommit(editor);
    }

    public static void removeValue(String spName, String key) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.remove(key);
        ApplyCompat.applyOrCommit(editor);
    }

    public static void clearSharedPrefs(String spName) {
        SharedPreferences sharedPreferences = APP.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.clear();
        ApplyCompat.applyOrCommit(editor);
    }

    private static class ApplyCompat {
        /**
         * Looked up once, when the class loads; where apply is missing, the helper falls back to
         * commit.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        /**
         * apply saves in the background and returns at once. If the reflective call fails in any
         * of the caught ways, commit saves synchronously instead.
         */
        public static void applyOrCommit(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
            }
            editor.commit();
        }
    }
}
