package com.install4j.runtime.installer.frontend;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens URLs in the browser and folders in the file manager. A browser executable that the user set
 * is used instead of the system's default browser.
 */
public class GUIHelper {
    private static String browserExecutable = "";

    public static String getBrowserExecutable() {
        return browserExecutable;
    }

    public static void setBrowserExecutable(String executable) {
        browserExecutable = executable == null ? "" : executable.trim();
    }

    public static void showURL(String url) {
        try {
            if (browserExecutable.length() > 0) {
                new ProcessBuilder(new String[] {browserExecutable, url}).start();
            } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                System.err.println("cannot open " + url + ": no browser is configured");
            }
        } catch (IOException e) {
            System.err.println("cannot open " + url + ": " + e.getMessage());
        } catch (URISyntaxException e) {
            System.err.println("cannot open " + url + ": " + e.getMessage());
        }
    }

    public static void showPath(String path) {
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                Desktop.getDesktop().open(new File(path));
            } else {
                System.err.println("cannot open " + path + ": no file manager is available");
            }
        } catch (IOException e) {
            System.err.println("cannot open " + path + ": " + e.getMessage());
        }
    }
}
