/*
 * Decorates compiler console text with terminal color and link codes from TextDisplay, but only
 * when an application instance exists and reports itself interactive. Otherwise every method
 * returns its input text unchanged.
 */
package com.install4j.compiler.components;

import com.welneria.framework.gui.text.TextDisplay;
import com.welneria.framework.util.PlatformHandler;
import com.install4j.Install4JApplication;

public class TextDisplayUtil {

    private TextDisplayUtil() {
        // static methods only
    }

    public static String fileOutput(String filename) {
        if (!isInteractive()) return filename;
        // The filename is wrapped in a color start code and a closing string.
        return TextDisplay.getColorOn("") + filename + "";
    }

    public static String dirLinkOutput(String filename) {
        if (!isInteractive()) return filename;
        // On macOS the directory is shown colored like a file rather than as a link.
        if (PlatformHandler.isMacOS()) return fileOutput(filename);
        return TextDisplay.getLinkOn("" + filename) + filename + "";
    }

    public static String warningOutput(String message) {
        if (!isInteractive()) return message;
        // Uses the same bold red prefix as errorOutput.
        return TextDisplay.BOLD_RED_ON + message + "";
    }

    public static String variableOutput(String message) {
        if (!isInteractive()) return message;
        return TextDisplay.getColorOn("") + message + "";
    }

    public static String boldOutput(String message) {
        return !isInteractive() ? message : "" + message + "";
    }

    public static String italicOutput(String message) {
        return !isInteractive() ? message : "" + message + "";
    }

    public static String errorOutput(String message) {
        if (!isInteractive()) return message;
        return TextDisplay.BOLD_RED_ON + message + "";
    }

    public static String mediaFileOutput(String message) {
        if (!isInteractive()) return message;
        return TextDisplay.BOLD_BLUE_ON + message + "";
    }

    public static String finishedOutput(String message) {
        if (!isInteractive()) return message;
        return TextDisplay.BOLD_GREEN_ON + message + "";
    }

    public static String linkOutput(String href, String text) {
        // In non-interactive mode the href is dropped and only the text is returned.
        if (!isInteractive()) return text;
        return TextDisplay.getLinkOn(href) + text + "";
    }

    private static boolean isInteractive() {
        // A missing application instance counts as non-interactive, so output from code running
        // without one stays plain.
        return Install4JApplication.getInstance() != null && Install4JApplication.getInstance().isInteractive();
    }
}
