package com.welneria.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack traces as text for display.
 */
public class StackTraces {
    private StackTraces() {
    }

    public static String toText(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /**
     * Tabs become four spaces and line ends are unified, so the trace lines up in a text area. Null
     * gives "".
     */
    public static String format(String stackTrace) {
        if (stackTrace == null) {
            return "";
        }
        return stackTrace.replace("\r\n", "\n").replace("\t", "    ");
    }
}
