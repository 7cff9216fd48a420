/*
 * Unit tests of NumberUtils' form checks. Mobile numbers starting 13 or 19 pass while one starting
 * 12 fails, and exactly 11 digits are required. Passwords of 6 to 16 letters or digits pass, while
 * a space or underscore fails. getPhoneHidden keeps the first three and last four digits and masks
 * the four in between.
 */
package com.ixnovik.homehelperm.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone number and password rules of the login, register and alter forms. */
public class NumberUtilsTest {

    @Test
    public void mobileNumbers() {
        assertTrue(NumberUtils.isMobileNO("13812341234"));
        assertTrue(NumberUtils.isMobileNO("19912341234"));
        assertFalse(NumberUtils.isMobileNO("12812341234"));
        assertFalse(NumberUtils.isMobileNO("1381234123"));
        assertFalse(NumberUtils.isMobileNO("138123412345"));
        assertFalse(NumberUtils.isMobileNO("1381234123a"));
        assertFalse(NumberUtils.isMobileNO(""));
        assertEquals("138****1234", NumberUtils.getPhoneHidden("13812341234"));
    }

    @Test
    public void passwords() {
        assertTrue(NumberUtils.isPassWordFit("abc123"));
        assertTrue(NumberUtils.isPassWordFit("Abcdef1234567890"));
        assertFalse(NumberUtils.isPassWordFit("abc12"));
        assertFalse(NumberUtils.isPassWordFit("Abcdef12345678901"));
        assertFalse(NumberUtils.isPassWordFit("abc 123"));
        assertFalse(NumberUtils.isPassWordFit("abc_123"));
    }
}
