package com.common.product.license;

/**
 * Reads the fields of a licence key's content ("type-version-..."): the runtime type, the version
 * and, for time-limited keys, the day count.
 */
public class ParserSupport {

    protected ParserSupport() {
    }

    /**
     * The day count of a time-limited key (the digits of its second group), -3 if it has none.
     */
    protected static int parseBitDepth(String key) {
        String[] groups = key.split("-");
        if (groups.length < 2) {
            return -3;
        }
        try {
            return Integer.parseInt(groups[1]);
        } catch (NumberFormatException e) {
            return -3;
        }
    }

    protected static String extractRuntimeType(String content) {
        String[] groups = content.split("-");
        return groups.length > 0 && groups[0].length() > 0 ? groups[0] : null;
    }

    protected static String extractVersion(String content) {
        String[] groups = content.split("-");
        return groups.length > 1 ? groups[1] : "";
    }

    /**
     * Whether the key is of the given type and its version lies between the two bounds.
     */
    protected static boolean isMatching(String runtimeType, String version, int type, int minVersion, int maxVersion) {
        try {
            int versionNumber = Integer.parseInt(version);
            return Integer.parseInt(runtimeType) == type && versionNumber >= minVersion && versionNumber <= maxVersion;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
