/*
 * Stateless checks for typed input: a mobile-number pattern, ASCII digits, and Unicode punctuation
 * and symbol categories of single chars.
 */
package com.my.baseutils.common;

import java.util.regex.Pattern;

/**
 * Checks on typed text: mainland mobile numbers, digits, punctuation and symbols.
 */
public final class PhoneUtils {

    /** 11 digits, starting 13x to 19x. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * ASCII 0-9 only and at least one digit, so "", "-1" and "1.5" fail.
     */
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    private PhoneUtils() {
    }

    public static boolean isPhoneValid(String phone) {
        // Trims first, so surrounding spaces are allowed; "12345678901" fails because its second
        // digit is 2.
        return phone != null && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneValid(phone);
    }

    public static boolean isNumeric(String text) {
        // Not trimmed, unlike isPhoneValid: " 12" fails.
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** Western and CJK punctuation (，。！？、；：“”‘’（）《》 and the like). */
    public static boolean isPunctuation(char c) {
        // Classifies by Unicode general category, so full-width CJK marks count along with ASCII
        // ones. A char that is half of a surrogate pair has its own category, so characters
        // outside the BMP never match here.
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    /** Math, currency and other symbols (+ = < > $ ￥ ~ ^ and the like). */
    public static boolean isSymbol(char c) {
        // '+' is a math symbol, '$' a currency symbol and '^' a modifier symbol. An emoji, stored
        // as a surrogate pair, returns false for each of its chars.
        switch (Character.getType(c)) {
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                return true;
            default:
                return false;
        }
    }
}
