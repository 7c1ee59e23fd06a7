package com.welneria.internal.util;

/**
 * String helpers of the IDE.
 */
public class StringUtil {
    /**
     * Capitalizes every word for use as a window title, e.g. "JAR files to be scanned" becomes
     * "JAR Files To Be Scanned".
     */
    public static String formatTitle(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }
}
