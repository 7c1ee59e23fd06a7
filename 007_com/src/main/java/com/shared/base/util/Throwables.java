package com.shared.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for exceptions.
 */
public class Throwables {

    private Throwables() {
    }

    /**
     * The stack trace as it is printed, with the causes.
     */
    public static String getStackTraceText(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
