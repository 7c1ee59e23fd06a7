/*
 * Editor context holding the file chooser settings for one file property: whether the file is
 * external, the selection mode, the filter name and the accepted suffixes. The values are set once
 * in the constructor and only read through getters.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.EditorContext;

public class FileChooserContext extends EditorContext {
    private boolean externalFile;
    /**
     * FileBrowseHandler passes this to FileChooserUtil.showFileChooser as the chooser's selection
     * mode.
     */
    private int selectionMode;
    private String filterName;
    private String[] suffixes;

    public FileChooserContext(String name, boolean externalFile, int selectionMode, String filterName, String[] suffixes) {
        super(name);
        this.externalFile = externalFile;
        this.selectionMode = selectionMode;
        this.filterName = filterName;
        this.suffixes = suffixes;
    }

    public boolean isExternalFile() {
        return externalFile;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public String getFilterName() {
        return filterName;
    }

    public String[] getSuffixes() {
        return suffixes;
    }
}
