package com.toolkit.common.swing;

/**
 * Helpers for styled label markup ("{text:style}").
 */
public class StyledTextUtil {

    /**
     * Escape the characters that the markup uses, so that the text shows as it is.
     */
    public static String escape(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c == '{' || c == '}' || c == ':' || c == '\\') {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }
}
