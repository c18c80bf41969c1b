package com.vallenix.android.common.util;

/**
 * Character classes used when breaking text into lines.
 */
public final class CharUtils {
    private static final String NUMBER_SYMBOLS = ".,%:/+-";

    private CharUtils() {
    }

    /** Whitespace, including the no-break and full-width spaces. */
    public static boolean isBlank(char c) {
        return Character.isWhitespace(c) || c == '\u00A0' || c == '\u3000';
    }

    public static boolean isEnglishLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** Symbols that belong to a number, such as the point of "3.5" or the sign of "35%". */
    public static boolean isNumberSymbol(char c) {
        return NUMBER_SYMBOLS.indexOf(c) >= 0;
    }
}
