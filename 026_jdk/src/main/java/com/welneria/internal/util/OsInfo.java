package com.welneria.internal.util;

/**
 * Operating system facts read from the system properties.
 */
public class OsInfo {
    public static final String osArch = System.getProperty("os.arch", "");

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }
}
