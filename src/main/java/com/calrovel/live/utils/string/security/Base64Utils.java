/*
 * Converts bytes to Base64 text and back: encode writes one unbroken line, decode also accepts
 * line breaks, and isBase64 checks a string's shape.
 */
package com.calrovel.live.utils.string.security;

import android.util.Base64;

import java.util.regex.Pattern;

/**
 * Base64 text of byte arrays (no line breaks).
 */
public class Base64Utils {

    private static final Pattern BASE64 = Pattern.compile("^[A-Za-z0-9+/]+={0,2}$");

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * True for non-empty text made only of the Base64 alphabet, with a length that is a multiple
     * of four.
     */
    public static boolean isBase64(String text) {
        // Example: "abc=" passes, "abc" fails on length, and "" fails because the pattern needs at
        // least one character.
        return text != null && text.length() % 4 == 0 && BASE64.matcher(text).matches();
    }
}
