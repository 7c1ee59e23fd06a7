package com.install4j.build.common;

/**
 * Formats the messages of a build for the log.
 */
public class MessageFormatter {
    public static String warning(String message) {
        return "Warning: " + message;
    }
}
