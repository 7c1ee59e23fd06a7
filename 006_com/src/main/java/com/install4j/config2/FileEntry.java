/*
 * File entry stored under the fileEntry tag; the second constructor also sets the mode, which
 * fires a mode change event.
 */
package com.install4j.config2;

import com.melmedor.config.ProjectConfig;

public class FileEntry extends FileEntryBase {

    public static final String FILE_ENTRY_TAG = "fileEntry";

    public FileEntry(ProjectConfig rootConfig) {
        super(rootConfig, FILE_ENTRY_TAG);
    }

    public FileEntry(ProjectConfig rootConfig, String mode) {
        super(rootConfig, FILE_ENTRY_TAG);
        setMode(mode);
    }
}
