package com.toolkit.common.lang;

/**
 * The operating system the program runs on.
 */
public class OperatingSystem {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    private OperatingSystem() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMacOs() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isUnix() {
        return !isWindows();
    }
}
