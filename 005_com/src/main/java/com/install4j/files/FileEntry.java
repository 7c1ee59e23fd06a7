/*
 * A plain file entry written under the fileEntry tag; the second constructor sets the permission
 * mode through setMode, which also fires a change event.
 */
package com.install4j.files;

import com.framework.beans.InstallerContext2;

public class FileEntry extends AbstractFileEntry {

    public static final String FILE_ENTRY_TAG = "fileEntry";

    public FileEntry(InstallerContext2 context) {
        super(context, FILE_ENTRY_TAG);
    }

    public FileEntry(InstallerContext2 context, String mode) {
        super(context, FILE_ENTRY_TAG);
        setMode(mode);
    }
}
