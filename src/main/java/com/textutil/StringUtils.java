package com.textutil;

/**
 * Text helpers.
 */
public final class StringUtils {
    /** The text of a value that may be null, without surrounding blanks. */
    public static String convert(String value) {
        return value == null ? "" : value.trim();
    }
}
