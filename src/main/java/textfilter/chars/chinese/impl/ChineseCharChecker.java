/*
 * Checks the script of a single UTF-16 unit, so half of a surrogate pair never counts as Han.
 */
package textfilter.chars.chinese.impl;

/**
 * Tells Chinese characters (Han ideographs) from other characters.
 */
public final class ChineseCharChecker {

    private ChineseCharChecker() {
    }

    public static boolean isChineseChar(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
