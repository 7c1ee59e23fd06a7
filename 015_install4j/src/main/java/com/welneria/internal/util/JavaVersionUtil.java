package com.welneria.internal.util;

/**
 * Reads Java version strings such as "1.8", "1.8.0_202", "11" or "17.0.2".
 */
public class JavaVersionUtil {

    /**
     * The major version: 8 for "1.8.0_202", 17 for "17.0.2". Unreadable versions give 0.
     */
    public static int getMajorVersion(String version) {
        if (version == null) {
            return 0;
        }
        String[] parts = version.trim().split("[._+-]");
        try {
            int first = Integer.parseInt(parts[0]);
            if (first == 1 && parts.length > 1) {
                return Integer.parseInt(parts[1]);
            }
            return first;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
