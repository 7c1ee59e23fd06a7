package com.install4j.build.support;

/**
 * Formats texts for the build log, where each message takes one line.
 */
public class TextFormatter {

    /**
     * Puts a text on one log line: line breaks become spaces.
     */
    public static String format(String text) {
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }
}
