package com.toolkit.common.util;

/**
 * Text helpers for messages.
 */
public class TextUtil {

    /**
     * Quote a path or class name in a message.
     */
    public static String formatPath(String path) {
        return "\"" + path + "\"";
    }
}
