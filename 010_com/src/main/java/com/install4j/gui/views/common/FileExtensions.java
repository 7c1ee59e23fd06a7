package com.install4j.gui.views.common;

/**
 * Extension lists of file filters; an empty list accepts every file.
 */
public class FileExtensions {
    public static final String[] ALL = new String[0];

    private FileExtensions() {
    }
}
