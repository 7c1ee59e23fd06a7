package com.shared.base.util;

import com.install4j.runtime.installer.frontend.GUIHelper;

import javax.swing.Icon;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * What the platform the program runs on looks like.
 */
public class Platform {

    private Platform() {
    }

    /**
     * Whether the look and feel of macOS is in use.
     */
    public static boolean isMacLookAndFeel() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        return lookAndFeel != null && lookAndFeel.getID().equals("Aqua");
    }

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();
    private static final String OS_ARCH = System.getProperty("os.arch", "").toLowerCase();

    /**
     * The architecture part of the platform's file names (e.g. of JRE bundles): "amd64" on 64-bit
     * systems, "x86" otherwise.
     */
    public static final String version = OS_ARCH.indexOf("64") >= 0 ? "amd64" : "x86";

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    /**
     * Windows 95, 98 or ME.
     */
    public static boolean isWin9x() {
        return isWindows() && (OS_NAME.indexOf("95") >= 0 || OS_NAME.indexOf("98") >= 0 || OS_NAME.indexOf("me") >= 0);
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac");
    }

    /**
     * The platform's name: with display, for people ("Windows", "Mac OS X", "Linux"); otherwise
     * the lower-case id used in file names and parameters ("windows", "macos", "linux", "unix").
     */
    public static String getPlatformName(boolean display) {
        if (isWindows()) {
            return display ? "Windows" : "windows";
        } else if (isMacOS()) {
            return display ? "Mac OS X" : "macos";
        } else if (OS_NAME.startsWith("linux")) {
            return display ? "Linux" : "linux";
        } else if (OS_NAME.startsWith("sunos") || OS_NAME.startsWith("solaris")) {
            return display ? "Solaris" : "solaris";
        }
        return display ? "Unix" : "unix";
    }

    /**
     * The first part of the file names of JRE bundles made on this platform.
     */
    public static String getPlatformPrefix() {
        return getPlatformName(false);
    }

    /**
     * Whether the platform's native look and feel is the default one (on Mac OS X).
     */
    public static boolean isNativeDefault() {
        return isMacOS();
    }

    /**
     * Whether the platform's native look and feel may be chosen: Windows and Mac OS X.
     */
    public static boolean isNativeSupported() {
        return isWindows() || isMacOS();
    }

    /**
     * Whether the platform's components need more room than the cross-platform look (Mac OS X).
     */
    public static boolean isSpecialPlatform() {
        return isMacOS();
    }

    /**
     * Whether the platform needs a short pause after a dialog before its owner closes (Mac OS X).
     */
    public static boolean needsDialogDelay() {
        return isMacOS();
    }

    /**
     * The command that opens web pages; empty for the system's default browser.
     */
    public static void setBrowserCommand(String browserCommand) {
        GUIHelper.setBrowserExecutable(browserCommand);
    }

    public static boolean isMac() {
        return isMacOS();
    }

    /**
     * The icon for a button on this platform: buttons on Mac OS X show no icons (null there).
     */
    public static Icon adaptIcon(Icon icon) {
        return isMacOS() ? null : icon;
    }
}
