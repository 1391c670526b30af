/*
 * Checks that md5 and hash both return the well-known lowercase hex MD5 test digests.
 */
package com.my.baseutils.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void identifiersAreSentAsLowerCaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.hash(""));
    }
}
