package com.xiaomi.onetrack.util;

import java.util.Locale;

/**
 * Region code as the event header sends it: upper case, empty when unknown.
 */
public class RegionUtil {
    public static String format(String region) {
        return region == null ? "" : region.trim().toUpperCase(Locale.US);
    }
}
