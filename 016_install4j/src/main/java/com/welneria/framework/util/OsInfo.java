package com.welneria.framework.util;

/**
 * Facts about the operating system the program runs on; hands on to {@link Platform}.
 */
public class OsInfo {

    private OsInfo() {
    }

    public static boolean isWindows() {
        return PlatformHandler.isWindows();
    }

    public static boolean isMacOS() {
        return PlatformHandler.isMacOS();
    }

    /**
     * The short platform descriptor, e.g. "windows", "windows-x64", "linux-x86" or "macos".
     */
    public static String getPlatformName(boolean is64Bit) {
        return Platform.getCurrentPlatform().getPlatformDescriptor(is64Bit);
    }

    /**
     * The Mac look and feel has larger default fonts, so secondary text is set smaller there.
     */
    public static boolean useSmallerFonts() {
        return isMacOS();
    }

    /**
     * On Mac OS X a sheet must finish closing before its parent window goes away.
     */
    public static boolean needsCancelDelay() {
        return isMacOS();
    }
}
