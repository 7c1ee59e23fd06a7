package com.common.util.system;

/**
 * The operating system the program runs on.
 */
public class SystemInfo {

    private SystemInfo() {
    }

    public static boolean isMacOs() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
