/*
 * Uses the standard alphabet with padding, and NO_WRAP drops the line breaks Android would
 * otherwise add.
 */
package lib.codec.binary.util;

import android.util.Base64;

/** Base64 text of bytes, on one line (the form the moderation service takes). */
public class Base64Encoder {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
