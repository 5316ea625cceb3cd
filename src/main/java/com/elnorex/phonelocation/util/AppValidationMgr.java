package com.elnorex.phonelocation.util;

/**
 * Input rules.
 */
public class AppValidationMgr {

    /**
     * @return whether the text is an 11-digit mainland mobile number (1, then 3 to 9, then 9 digits)
     */
    public static boolean isPhone(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * @return whether the text holds anything but letters and digits
     */
    public static boolean hasSpecialCharacter(String text) {
        return text != null && !text.matches("[A-Za-z0-9]*");
    }
}
