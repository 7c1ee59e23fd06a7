package com.install4j.api;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Helpers for custom code in installers. The platform is read from the os.name system property.
 */
public class Util {
    private Util() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static boolean isWindowsVista() {
        return System.getProperty("os.name", "").equals("Windows Vista");
    }

    /**
     * The installer's active window, or null if none is active.
     */
    public static Window getParentWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /**
     * Reports an error that the installation cannot recover from and ends the installer.
     */
    public static void fatalError(Throwable t) {
        t.printStackTrace();
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(getParentWindow(), "A fatal error occurred: " + t, "Error", JOptionPane.ERROR_MESSAGE);
        }
        System.exit(1);
    }

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static boolean isLinux() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("linux");
    }

    public static boolean isSolaris() {
        String osName = System.getProperty("os.name", "").toLowerCase();
        return osName.startsWith("sunos") || osName.startsWith("solaris");
    }

    public static boolean isAix() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("aix");
    }

    /**
     * Opens the URL in the default browser.
     */
    public static void showUrl(java.net.URL url) {
        try {
            java.awt.Desktop.getDesktop().browse(url.toURI());
        } catch (Exception e) {
            System.err.println("cannot open " + url + ": " + e);
        }
    }
}
