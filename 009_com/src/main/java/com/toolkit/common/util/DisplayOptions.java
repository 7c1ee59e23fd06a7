package com.toolkit.common.util;

import java.awt.GraphicsEnvironment;

/**
 * How messages are displayed: plain style (no rich markup) when there is no display, e.g. for
 * command line builds, or when the system property "display.plainStyle" is true.
 */
public class DisplayOptions {

    private DisplayOptions() {
    }

    public static boolean isPlainStyle() {
        return Boolean.getBoolean("display.plainStyle") || GraphicsEnvironment.isHeadless();
    }
}
