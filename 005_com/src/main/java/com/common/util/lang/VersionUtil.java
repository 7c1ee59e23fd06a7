package com.common.util.lang;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Helpers for version strings ("1.5.0_06": numbers compared part by part) and for texts.
 */
public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * Compares the numeric parts of two versions; a missing part counts as 0, a part that is no
     * number as its leading digits.
     */
    public static int compare(String version1, String version2) {
        String[] parts1 = version1.trim().split("[._-]");
        String[] parts2 = version2.trim().split("[._-]");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int difference = number(parts1, i) - number(parts2, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        String part = parts[index];
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, Math.min(end, 9)));
    }

    public static boolean isAtLeast(String version, String minimum) {
        return compare(version, minimum) >= 0;
    }

    /**
     * Whether the minimum is not above the maximum; an empty bound is no bound.
     */
    public static boolean isOrdered(String minimum, String maximum) {
        if (minimum.trim().length() == 0 || maximum.trim().length() == 0) {
            return true;
        }
        return compare(minimum, maximum) <= 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String capitalize(String s) {
        return s == null || s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * "an" before a vowel, else "a".
     */
    public static String getArticle(String word) {
        return word.length() > 0 && "aeiouAEIOU".indexOf(word.charAt(0)) >= 0 ? "an" : "a";
    }

    public static String repeat(String s, int count) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buffer.append(s);
        }
        return buffer.toString();
    }

    public static String padLeft(String s, char c, int length) {
        return s.length() >= length ? s : repeat(String.valueOf(c), length - s.length()) + s;
    }

    /**
     * Every occurrence of search replaced, without regular expressions.
     */
    public static String replace(String s, String search, String replacement) {
        if (search == null || search.length() == 0) {
            return s;
        }
        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int index;
        while ((index = s.indexOf(search, start)) >= 0) {
            buffer.append(s, start, index).append(replacement);
            start = index + search.length();
        }
        return buffer.append(s.substring(start)).toString();
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String stackTraceToString(Throwable t) {
        return getStackTrace(t);
    }

    /**
     * Splits a command line into arguments at blanks outside double quotes; the quotes are
     * dropped.
     */
    public static void splitArguments(List<String> arguments, String commandLine) {
        StringBuffer current = new StringBuffer();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < commandLine.length(); i++) {
            char c = commandLine.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    any = false;
                }
            } else {
                current.append(c);
                any = true;
            }
        }
        if (any) {
            arguments.add(current.toString());
        }
    }

    /**
     * "someTypeName" as "Some type name".
     */
    public static String toDisplayText(String name) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c)) {
                buffer.append(' ').append(Character.toLowerCase(c));
            } else {
                buffer.append(i == 0 ? Character.toUpperCase(c) : c);
            }
        }
        return buffer.toString();
    }

    /**
     * The text in lower case, for use inside a sentence.
     */
    public static String format(String text) {
        return text == null ? "" : text.toLowerCase();
    }
}
