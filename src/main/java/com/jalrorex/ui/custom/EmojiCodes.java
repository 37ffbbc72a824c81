package com.jalrorex.ui.custom;

/**
 * Emoji text from Unicode code points.
 */
public class EmojiCodes {

    /**
     * A code point above 0xFFFF becomes a surrogate pair (two chars); an invalid one throws
     * IllegalArgumentException.
     */
    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }
}
