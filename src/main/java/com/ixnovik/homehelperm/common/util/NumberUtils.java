package com.ixnovik.homehelperm.common.util;

import java.util.Locale;

public class NumberUtils {

    /**
     * A mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNO(String phone) {
        // matches needs the whole string, so "+86..." or spaces fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * A login password: 6 to 16 letters or digits.
     */
    public static boolean isPassWordFit(String pass) {
        return pass != null && pass.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * Two decimals, e.g. 12.5 gives "12.50".
     */
    public static String formatFloat2(float value) {
        // Locale.US keeps the dot as decimal separator whatever the device language.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Hides the middle four digits: 13812341234 gives 138****1234. Shorter strings are returned
     * unchanged.
     */
    public static String getPhoneHidden(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Characters from index 7 on stay, so a 12-character string keeps its last 5.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
