package com.toolkit.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: capitalizing, repeating and replacing, splitting and joining command line
 * arguments, and comparing version numbers such as "1.5.0_06".
 */
public class StringUtil {

    private StringUtil() {
    }

    /** The string with its first letter in upper case. */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String repeat(String s, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /** Replaces every occurrence of the literal text (no regular expression). */
    public static String replace(String s, String search, String replacement) {
        if (s == null || search == null || search.length() == 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int index;
        while ((index = s.indexOf(search, start)) >= 0) {
            sb.append(s, start, index).append(replacement);
            start = index + search.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    public static String replaceAll(String s, String search, String replacement) {
        return replace(s, search, replacement);
    }

    /**
     * Adds the arguments of a command line to the list: separated by white space, double quotes
     * group an argument and are removed.
     */
    public static void splitArguments(List arguments, String commandLine) {
        if (commandLine == null) {
            return;
        }
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        boolean hasArgument = false;
        for (int i = 0; i < commandLine.length(); i++) {
            char c = commandLine.charAt(i);
            if (c == '"') {
                inQuotes = !inQuotes;
                hasArgument = true;
            } else if (Character.isWhitespace(c) && !inQuotes) {
                if (hasArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    hasArgument = false;
                }
            } else {
                current.append(c);
                hasArgument = true;
            }
        }
        if (hasArgument) {
            arguments.add(current.toString());
        }
    }

    /** The arguments as one command line; arguments with white space are quoted. */
    public static String joinArguments(String[] arguments) {
        StringBuilder sb = new StringBuilder();
        for (String argument : arguments) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            boolean quote = argument.length() == 0 || argument.matches(".*\\s.*");
            sb.append(quote ? "\"" + argument + "\"" : argument);
        }
        return sb.toString();
    }

    /** True when version is at least minVersion; an empty minimum is always met. */
    public static boolean isVersionAtLeast(String version, String minVersion) {
        if (minVersion == null || minVersion.trim().length() == 0) {
            return true;
        }
        return compareVersions(version == null ? "" : version, minVersion) >= 0;
    }

    /** True when version is lower than otherVersion, or when either is empty. */
    public static boolean isVersionLower(String version, String otherVersion) {
        if (version == null || version.trim().length() == 0 || otherVersion == null || otherVersion.trim().length() == 0) {
            return true;
        }
        return compareVersions(version, otherVersion) < 0;
    }

    /**
     * Compares the numbers of two versions part by part ("1.5.0_06" has the parts 1, 5, 0, 6);
     * missing parts count as 0, and non-numeric parts compare as text.
     */
    public static int compareVersions(String v1, String v2) {
        List<String> p1 = versionParts(v1);
        List<String> p2 = versionParts(v2);
        for (int i = 0; i < Math.max(p1.size(), p2.size()); i++) {
            String a = i < p1.size() ? p1.get(i) : "0";
            String b = i < p2.size() ? p2.get(i) : "0";
            int result;
            try {
                result = Long.valueOf(a).compareTo(Long.valueOf(b));
            } catch (NumberFormatException e) {
                result = a.compareTo(b);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static List<String> versionParts(String version) {
        List<String> parts = new ArrayList<String>();
        for (String part : version.trim().split("[._\\-]")) {
            if (part.length() > 0) {
                parts.add(part);
            }
        }
        return parts;
    }
}
