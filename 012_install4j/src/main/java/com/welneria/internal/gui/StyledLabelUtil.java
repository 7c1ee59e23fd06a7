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

    /**
     * The text, style ranges and icon of a rendered styled label, kept apart from the label.
     */
    public static class LabelData {
        public final String text;
        public final com.jidesoft.swing.StyleRange[] styleRanges;
        public final javax.swing.Icon icon;

        public LabelData(com.jidesoft.swing.StyledLabel label) {
            text = label.getText();
            styleRanges = label.getStyleRanges();
            icon = label.getIcon();
        }
    }
}
