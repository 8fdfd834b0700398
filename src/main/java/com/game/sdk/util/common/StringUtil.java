/*
 * phoneToSc keeps characters 0–2 and 7 onward, so any input of at least 11 characters is masked;
 * shorter input is returned unmasked, and null becomes an empty string.
 */
package com.game.sdk.util.common;

public class StringUtil {

    /**
     * 手机号中间四位打码，如 138****5678
     */
    public static String phoneToSc(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
