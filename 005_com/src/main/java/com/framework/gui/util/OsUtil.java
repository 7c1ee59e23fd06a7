package com.framework.gui.util;

/**
 * The operating system the program runs on.
 */
public class OsUtil {

    private OsUtil() {
    }

    public static boolean isMacOs() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
