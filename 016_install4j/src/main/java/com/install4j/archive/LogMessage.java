package com.install4j.archive;

import com.welneria.framework.gui.text.TextDisplay;

/**
 * Marks up the messages of a build for the build log (see TextDisplay): highlighted names, warnings,
 * errors and links whose command the build step runs when clicked. Text that comes from the project
 * or the file system is escaped, so it can't contain the display's control character.
 */
public class LogMessage {
    private static final char CONTROL_CHAR = 1;

    private final String text;

    private LogMessage(String text) {
        this.text = text;
    }

    /**
     * A message for a message log that shows it as plain text.
     */
    public static LogMessage of(String text) {
        return new LogMessage(escape(text));
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Removes the display's control character from the text.
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.indexOf(CONTROL_CHAR) < 0 ? text : text.replace(String.valueOf(CONTROL_CHAR), "");
    }

    public static String format(String text) {
        return escape(text);
    }

    public static String formatMessage(String text) {
        return escape(text);
    }

    public static String formatLog(String text) {
        return highlight(text);
    }

    public static String formatPath(String path) {
        return highlight(path);
    }

    public static String formatWarning(String text) {
        return warning(text);
    }

    public static String highlight(String text) {
        return TextDisplay.BOLD_ON + escape(text) + TextDisplay.BOLD_OFF;
    }

    public static String emphasis(String text) {
        return TextDisplay.BOLD_BLUE_ON + escape(text) + TextDisplay.BOLD_BLUE_OFF;
    }

    public static String emphasize(String text) {
        return emphasis(text);
    }

    public static String warning(String text) {
        return TextDisplay.BOLD_RED_ON + escape(text) + TextDisplay.BOLD_RED_OFF;
    }

    public static String error(String text) {
        return warning(text);
    }

    public static String debug(String text) {
        return TextDisplay.ITALIC_ON + escape(text) + TextDisplay.ITALIC_OFF;
    }

    /**
     * A directory that opens when the link is clicked (the build step opens commands that start
     * with "#" as directories).
     */
    public static String directory(String path) {
        return link("#" + path, path);
    }

    public static String fileName(String name) {
        return highlight(name);
    }

    /**
     * A link that hands the command to the build step when clicked: "$REPORT", a URL, "#"
     * followed by a directory, or a file to open.
     */
    public static String link(String command, String text) {
        return TextDisplay.getLinkOn(escape(command)) + escape(text) + TextDisplay.LINK_OFF;
    }
}
