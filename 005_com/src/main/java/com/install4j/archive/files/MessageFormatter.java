/*
 * Wraps console log text in ANSI styling, but only when the application instance exists and runs
 * interactively; otherwise each method returns its argument unchanged.
 */
package com.install4j.archive.files;

import com.install4j.Install4JApplication;
import com.toolkit.common.text.console.AnsiCodes;

public class MessageFormatter {
    private MessageFormatter() {
    }

    public static String wrapInfo(String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.code("") + string + "";
    }

    public static String wrapMarked(String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.codeFor("" + string) + string + "";
    }

    public static String wrapHighlight(String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.HIGHLIGHT + string + "";
    }

    public static String wrapNotice(String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.code("") + string + "";
    }

    public static String wrapPlain(String string) {
        if (!isEnabled()) {
            return string;
        }

        return "" + string + "";
    }

    public static String wrapRaw(String string) {
        if (!isEnabled()) {
            return string;
        }

        return "" + string + "";
    }

    public static String wrapStrong(String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.HIGHLIGHT + string + "";
    }

    public static String wrapEmphasis(String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.EMPHASIS + string + "";
    }

    public static String wrapWarning(String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.WARNING + string + "";
    }

    /**
     * The key picks the style through AnsiCodes.codeFor, so callers can choose a style by name.
     */
    public static String wrapWithKey(String key, String string) {
        if (!isEnabled()) {
            return string;
        }

        return AnsiCodes.codeFor(key) + string + "";
    }

    /**
     * Checked on every call rather than cached, so a change in interactivity applies from the next
     * message on.
     */
    private static boolean isEnabled() {
        return Install4JApplication.getInstance() != null && Install4JApplication.getInstance().isInteractive();
    }
}
