package com.toolkit.common.text.html;

/**
 * Markers that start styled parts of log messages. They need no closing tag: headings and
 * errors start on a new line, and a key marker is an empty anchor named after the key.
 */
public class HtmlMarkup {

    public static final String HEADING_START = "<br>";
    public static final String ERROR_START = "<br>";
    public static final String INFO_START = "";

    private HtmlMarkup() {
    }

    /** The empty tag of the name ("" for no name). */
    public static String startTag(String name) {
        return name == null || name.length() == 0 ? "" : "<" + name + ">";
    }

    /** An anchor that marks the message of an issue key. */
    public static String startKeyTag(String key) {
        StringBuilder sb = new StringBuilder();
        for (char c : (key == null ? "" : key).toCharArray()) {
            sb.append(Character.isLetterOrDigit(c) ? c : '_');
        }
        return "<a name=\"" + sb + "\"></a>";
    }
}
