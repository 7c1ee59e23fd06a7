package com.welneria.framework.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String helpers of the build and the IDE; splitting and version comparison hand on to {@link StringUtil}.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String repeat(String s, int count) {
        return StringUtil.repeat(s, count);
    }

    /**
     * Lower-cases the first letter unless the second one is upper case too ("URL" stays).
     */
    public static String decapitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        if (s.length() > 1 && Character.isUpperCase(s.charAt(1)) && Character.isUpperCase(s.charAt(0))) {
            return s;
        }
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    public static String replace(String s, String search, String replacement) {
        return StringUtil.replace(s, search, replacement);
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            sb.append(it.next());
            if (it.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Splits a command line into arguments; double quotes group words.
     */
    public static void splitArguments(List<String> result, String commandLine) {
        StringUtil.splitupCommandLine(result, commandLine);
    }

    public static List<String> splitArguments(String commandLine) {
        List<String> result = new ArrayList<String>();
        splitArguments(result, commandLine);
        return result;
    }

    public static void addArguments(List<String> result, String commandLine) {
        splitArguments(result, commandLine);
    }

    public static void splitCommandLine(List<String> result, String commandLine) {
        splitArguments(result, commandLine);
    }

    public static String joinCommandLine(String[] arguments) {
        return StringUtil.makeCommandLine(arguments).trim();
    }

    /**
     * True if version is the same as or later than minVersion ("1.8.0" is at least "1.7"). An empty
     * minimum is always met.
     */
    public static boolean isVersionAtLeast(String version, String minVersion) {
        if (minVersion == null || minVersion.trim().length() == 0) {
            return true;
        }
        return StringUtil.isVersionCompatible(version.trim(), minVersion.trim());
    }

    /**
     * The path of the file, with leading directories replaced by "..." so that it is at most
     * maxLength characters long; the file name itself is always kept.
     */
    public static String shortenPath(File file, int maxLength) {
        if (file == null) {
            return "";
        }
        String path = file.getPath();
        if (path.length() <= maxLength) {
            return path;
        }
        String name = file.getName();
        String prefix = "..." + File.separator;
        File parent = file.getParentFile();
        String tail = name;
        while (parent != null && parent.getName().length() > 0) {
            String candidate = parent.getName() + File.separator + tail;
            if (prefix.length() + candidate.length() > maxLength) {
                break;
            }
            tail = candidate;
            parent = parent.getParentFile();
        }
        return prefix + tail;
    }
}
