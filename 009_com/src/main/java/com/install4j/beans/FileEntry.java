/*
 * An entry stored under the fileEntry element name; the second constructor also sets its path from
 * the given source.
 */
package com.install4j.beans;

import com.framework.config.ConfigContext;

public class FileEntry extends Entry {
    public static final String FILE_ENTRY_ELEMENT = "fileEntry";

    public FileEntry(final ConfigContext context) {
        super(context, "fileEntry");
    }

    public FileEntry(final ConfigContext context, final String src) {
        super(context, "fileEntry");
        this.setPath(src);
    }
}
