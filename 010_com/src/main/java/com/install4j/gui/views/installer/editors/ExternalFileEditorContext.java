package com.install4j.gui.views.installer.editors;

import com.install4j.api.beaninfo.FileContentType;
import com.jidesoft.grid.EditorContext;

/**
 * Editor context of a file property: where the file comes from, the file chooser mode, the
 * description and extensions of the file filter, what the file holds and whether it must exist.
 */
public class ExternalFileEditorContext extends EditorContext {
    private final ExternalFileType fileType;
    private final int fileSelectionMode;
    private final String filterDescription;
    private final String[] extensions;
    private final FileContentType contentType;
    private final boolean mustExist;

    public ExternalFileEditorContext(ExternalFileType fileType, int fileSelectionMode, String filterDescription, String[] extensions, FileContentType contentType, boolean mustExist) {
        super("externalFile");
        this.fileType = fileType;
        this.fileSelectionMode = fileSelectionMode;
        this.filterDescription = filterDescription;
        this.extensions = extensions;
        this.contentType = contentType;
        this.mustExist = mustExist;
    }

    public ExternalFileType getFileType() {
        return fileType;
    }

    public int getFileSelectionMode() {
        return fileSelectionMode;
    }

    public String getFilterDescription() {
        return filterDescription;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public FileContentType getContentType() {
        return contentType;
    }

    public boolean isMustExist() {
        return mustExist;
    }
}
