package com.toolkit.common.text.console;

/**
 * ANSI escape sequences (select graphic rendition) for coloured console output.
 */
public class AnsiCodes {

    private static final String ESCAPE = "\u001b[";

    /** Bold. */
    public static final String HIGHLIGHT = code("1");
    /** Underlined. */
    public static final String EMPHASIS = code("4");
    /** Bold red. */
    public static final String WARNING = code("1;31");

    /** The foreground colours that codeFor chooses from: green, yellow, blue, magenta, cyan. */
    private static final String[] KEY_COLORS = {"32", "33", "34", "35", "36"};

    private AnsiCodes() {
    }

    /**
     * The escape sequence with the given parameters; the empty parameter list resets all
     * attributes.
     */
    public static String code(String parameters) {
        return ESCAPE + (parameters == null ? "" : parameters) + "m";
    }

    /**
     * A foreground colour for the key: the same key always gets the same colour, so that
     * messages of one kind are told apart from others.
     */
    public static String codeFor(String key) {
        int hash = key == null ? 0 : key.hashCode();
        return code(KEY_COLORS[(hash & 0x7fffffff) % KEY_COLORS.length]);
    }
}
