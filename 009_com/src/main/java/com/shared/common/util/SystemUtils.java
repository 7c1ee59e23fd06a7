package com.shared.common.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Opens URLs in the browser: with the browser command the user set in the preferences, or with
 * the browser of the desktop.
 */
public class SystemUtils {
    private static String browserCommand = "";

    private SystemUtils() {
    }

    /**
     * The command that opens URLs from now on; the URL is added as its last argument. An empty
     * command means the browser of the desktop.
     */
    public static void applyBrowserCommand(String command) {
        browserCommand = command == null ? "" : command.trim();
    }

    /**
     * Opens the URL with the given command, or with the preferred browser when it is null.
     */
    public static void openUrl(URL url, String command) throws BrowseException {
        String browser = command == null ? browserCommand : command.trim();
        try {
            if (browser.length() > 0) {
                List<String> commandLine = new ArrayList<String>();
                for (StringTokenizer tokenizer = new StringTokenizer(browser); tokenizer.hasMoreTokens();) {
                    commandLine.add(tokenizer.nextToken());
                }
                commandLine.add(url.toExternalForm());
                new ProcessBuilder(commandLine).start();
            } else if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            } else {
                throw new BrowseException("No browser is configured. Please set a browser command in the preferences.");
            }
        } catch (IOException e) {
            throw new BrowseException("Could not start the browser: " + e.getMessage());
        } catch (URISyntaxException e) {
            throw new BrowseException("Invalid URL " + url);
        }
    }

    /**
     * The operating system, with its version and architecture when detailed.
     */
    public static String getPlatform(boolean detailed) {
        String platform = System.getProperty("os.name");
        if (detailed) {
            platform += " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
        }
        return platform;
    }

    /**
     * The browser could not be started.
     */
    public static class BrowseException extends Exception {
        public BrowseException(String message) {
            super(message);
        }
    }
}
