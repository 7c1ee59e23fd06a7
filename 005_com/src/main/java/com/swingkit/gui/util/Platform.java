package com.swingkit.gui.util;

/**
 * The operating system the IDE runs on, from the os.name system property.
 */
public class Platform {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    private Platform() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMac() {
        return OS_NAME.startsWith("mac");
    }

    /**
     * The xterm of Linux and the BSDs closes with its command unless -hold is given; the xterm of
     * Solaris knows no -hold option.
     */
    public static boolean isXtermHoldRequired() {
        return !isWindows() && !isMac() && !OS_NAME.startsWith("sunos") && !OS_NAME.startsWith("solaris");
    }
}
