package com.install4j.runtime.util;

/**
 * Compares version strings like "1.7", "1.8.0_45" or "6.1.2" part by part as numbers; a missing
 * part counts as 0 and the non-digit tail of a part is ignored.
 */
public class VersionCheck {

    /**
     * Whether the version is the required version or a later one. An empty or missing version
     * meets no requirement but an empty one.
     */
    public static boolean checkCompatible(String requiredVersion, String version) {
        if (requiredVersion == null || requiredVersion.trim().length() == 0) {
            return true;
        }
        if (version == null || version.trim().length() == 0) {
            return false;
        }
        return compare(version, requiredVersion) >= 0;
    }

    private static int compare(String version1, String version2) {
        String[] parts1 = version1.trim().split("[._\\-]");
        String[] parts2 = version2.trim().split("[._\\-]");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int diff = Long.compare(number(parts1, i), number(parts2, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String part = parts[index];
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
