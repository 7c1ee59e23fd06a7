package com.framework.gui.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exceptions as text for error dialogs.
 */
public class ExceptionUtil {

    private ExceptionUtil() {
    }

    public static String toStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
