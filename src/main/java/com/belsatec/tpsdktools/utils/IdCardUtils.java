/*
 * Validates an identity number in three gates. The text shape comes first, then the embedded birth
 * date, then the weighted check digit, and any failed gate returns false.
 */
package com.belsatec.tpsdktools.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The 18-digit resident identity number: 17 digits, a birth date at digits 7-14 and a check digit
 * (0-9 or X) computed from the first 17.
 */
public class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !idCard.matches("^\\d{17}[0-9Xx]$")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            // The century digits compare as text, so years before 1900 fail, as do birth dates
            // later than now.
            if (birth.after(new Date()) || idCard.substring(6, 8).compareTo("19") < 0) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes CHECK_CODES, so a remainder of 2 requires 'X' (or 'x',
        // after upper-casing) as the last character.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
