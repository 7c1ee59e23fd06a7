package com.ui.swing.util;

/**
 * The operating system the program runs on.
 */
public class PlatformUtil {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    private PlatformUtil() {
    }

    public static boolean isMacOs() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }
}
