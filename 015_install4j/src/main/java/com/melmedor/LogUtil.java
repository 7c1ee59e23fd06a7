package com.melmedor;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for writing arbitrary text and exceptions to a build log.
 */
public class LogUtil {

    /**
     * Escapes text, e.g. the output of an external tool, so that it is shown literally and not
     * read as markup. Null becomes an empty string.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    public static String link(String url, String text) {
        return Markup.link(url, format(text));
    }

    /**
     * Writes the stack trace line by line.
     */
    public static void logException(Logger log, Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        for (String line : writer.toString().split("\\r?\\n")) {
            log.info(format(line));
        }
    }
}
