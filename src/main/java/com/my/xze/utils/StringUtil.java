/*
 * Null-tolerant emptiness checks plus splitting of long text at sentence marks. splitLongText
 * calls getLastDotLocation on each window to choose where a piece ends, and splitLongText2 filters
 * its result.
 */
package com.my.xze.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** True for null, "" and text of only whitespace. */
    public static boolean isEmptyTrim(String str) {
        // trim only strips characters up to U+0020, so text made only of full-width spaces counts
        // as not blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isEmptyTrim(str);
    }
    /** Index just past the last sentence mark (。！？.!?；;，,) in text, or its length if it has none. */
    public static int getLastDotLocation(String text) {
        for (int i = text.length() - 1; i >= 0; i--) {
            // Scans backwards, so the last mark wins; an empty string gives 0.
            if ("。！？.!?；;，,".indexOf(text.charAt(i)) >= 0) return i + 1;
        }
        return text.length();
    }

    /** Cuts text into pieces of at most maxLength characters, each ending at a sentence mark where one falls inside it. */
    public static java.util.List<String> splitLongText(String text, int maxLength) {
        java.util.List<String> pieces = new java.util.ArrayList<>();
        int offset = 0;
        while (offset < text.length()) {
            // maxLength must be at least 1 so that each pass moves forward. E.g. "ab,cdefg" with
            // 4: window "ab,c" cuts after ",", window "cdef" has no mark and cuts at 4, and the
            // rest gives ["ab,", "cdef", "g"].
            int end = text.length() - offset > maxLength
                    ? offset + getLastDotLocation(text.substring(offset, offset + maxLength)) : text.length();
            pieces.add(text.substring(offset, end));
            offset = end;
        }
        return pieces;
    }

    /** splitLongText without the pieces that are blank. */
    public static java.util.List<String> splitLongText2(String text, int maxLength) {
        java.util.List<String> pieces = splitLongText(text, maxLength);
        pieces.removeIf(StringUtil::isEmptyTrim);
        return pieces;
    }
}
