/*
 * Static checks that sort Android ID strings into unusable placeholders and usable hex IDs.
 */
package com.mingyang.common.utils;

import android.text.TextUtils;

/**
 * Tells a usable Android ID from the values devices report when they have none.
 */
public final class IdValidator {

    /** The ID many early devices and emulators share, so it names no device. */
    private static final String SHARED_BROKEN_ID = "9774d56d682e549c";

    private IdValidator() {
    }

    /** Empty, "unknown", all zeros, or the shared broken ID. */
    public static boolean isUnknownAndroidId(String androidId) {
        // isEmpty also covers null, so null returns true before matches() could throw. matches()
        // tests the whole string: "0000" is unknown, "00a0" is not. Case is ignored for "unknown"
        // only.
        return TextUtils.isEmpty(androidId)
                || "unknown".equalsIgnoreCase(androidId)
                || androidId.matches("0+")
                || SHARED_BROKEN_ID.equals(androidId);
    }

    /** A known ID made of hex digits, as Android IDs are. */
    public static boolean isValidAndroidId(String androidId) {
        // Only a non-empty hex string passes, of any length: "abc123" is valid, "xyz" is not, and
        // the unknown check runs first.
        return !isUnknownAndroidId(androidId) && androidId.matches("[0-9a-fA-F]+");
    }
}
