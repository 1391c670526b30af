/*
 * Checks both phone validators. Eleven-digit numbers starting 13 or 19 pass; a 12 prefix, ten
 * digits or a letter fail.
 */
package com.my.baseutils.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneUtilsTest {

    @Test
    public void onlyElevenDigitMobileNumbersFrom13To19Pass() {
        assertTrue(PhoneUtils.isValidPhone("13812345678"));
        assertTrue(PhoneUtils.isPhoneValid("19912345678"));
        assertFalse(PhoneUtils.isValidPhone("12812345678"));
        assertFalse(PhoneUtils.isValidPhone("1381234567"));
        assertFalse(PhoneUtils.isValidPhone("1381234567a"));
    }
}
