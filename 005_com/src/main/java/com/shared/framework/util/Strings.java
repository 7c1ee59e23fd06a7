package com.shared.framework.util;

/**
 * Text helpers for names that are shown inside sentences.
 */
public class Strings {

    private Strings() {
    }

    /**
     * The name in lower case for use inside a sentence ("Form Component" becomes "form
     * component"); words written in capitals, such as "JRE", keep their case.
     */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        String[] words = name.trim().split(" ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (i > 0) {
                sb.append(' ');
            }
            if (word.length() > 1 && Character.isUpperCase(word.charAt(1))) {
                sb.append(word);
            } else {
                sb.append(word.toLowerCase());
            }
        }
        return sb.toString();
    }
}
