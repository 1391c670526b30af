/*
 * A static front whose every method forwards to WycDataStore, so it keeps no cache or state of its
 * own. The per-category anchors and the guide count are built on the generic get and put. They
 * read through get with a default and write through put under the same key. Anchor speed and links
 * use WycDataStore's own accessors instead.
 */
package com.my.xze.utils;

import com.cyranor.camera.utils.WycDataStore;

/**
 * The app's key-value store. It keeps its values in WycDataStore's preference files: the type of
 * the default (get) or of the value (put) picks the typed entry, other objects are serialized.
 */
public class SPUtils {

    /**
     * Public so callers can build the same per-category keys; the category variants below append
     * "_" and the category, e.g. category "a" uses CURRENT_ANCHOR_KEY + "_a".
     */
    public static final String CURRENT_ANCHOR_KEY = WycDataStore.CURRENT_ANCHOR_KEY;
    private static final String GUIDE_SHOW_COUNT_KEY = "guide_show_count";

    public static Object get(String key, Object defaultValue) {
        return WycDataStore.getWycValue(key, defaultValue);
    }

    public static void put(String key, Object value) {
        WycDataStore.putWycValue(key, value);
    }

    /** Puts the value into the preference file named spName instead of the common one. */
    public static void put(String spName, String key, Object value) {
        WycDataStore.putValue(spName, key, value);
    }

    public static void remove(String key) {
        WycDataStore.removeWycValue(key);
    }

    /** The anchor chosen last, as JSON; "{}" when none is stored. */
    public static String getCurrentAnchor() {
        return WycDataStore.getCurrentAnchor();
    }

    public static void putCurrentAnchor(String anchorJson) {
        WycDataStore.setCurrentAnchor(anchorJson);
    }

    /** The anchor chosen last within one category of anchors. */
    public static String getCurrentAnchor(String category) {
        // The cast expects a String back; with nothing stored, the default "{}" is returned as is.
        return (String) get(CURRENT_ANCHOR_KEY + "_" + category, "{}");
    }

    public static void putCurrentAnchor(String category, String anchorJson) {
        put(CURRENT_ANCHOR_KEY + "_" + category, anchorJson);
    }

    public static int getAnchorSpeed() {
        return WycDataStore.getAnchorSpeed();
    }

    public static void putAnchorSpeed(int speed) {
        WycDataStore.setAnchorSpeed(speed);
    }

    /** Extracted links and their results, kept in their own preference file. */
    public static Object getLink(String key, Object defaultValue) {
        return WycDataStore.getLinkValue(key, defaultValue);
    }

    public static void putLink(String key, Object value) {
        WycDataStore.putLinkValue(key, value);
    }

    public static int getGuideShowCount() {
        // The cast unboxes an Integer; the default 0 is boxed as one, so a count never written
        // reads 0.
        return (int) get(GUIDE_SHOW_COUNT_KEY, 0);
    }

    public static void putGuideShowCount(int count) {
        put(GUIDE_SHOW_COUNT_KEY, count);
    }
}
