package com.welneria.internal.gui;

/**
 * Text for the markup of styled labels, e.g. "{name:b}".
 */
public class StyledLabelUtil {
    /**
     * Escapes the characters that the markup reads: '{', '}', ':' and '\'.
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

    /**
     * An option whose label is styled-label markup.
     */
    public interface LabelProvider {
        String getLabel();
    }
}
