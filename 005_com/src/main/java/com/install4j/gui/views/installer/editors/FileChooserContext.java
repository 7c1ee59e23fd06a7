/*
 * Carries file-chooser settings for a property editor: a FileMode, an int selection mode, a filter
 * name and file suffixes, all fixed at construction and read only through getters.
 */
package com.install4j.gui.views.installer.editors;

import com.jidesoft.grid.EditorContext;

public class FileChooserContext extends EditorContext {
    private FileMode fileMode;
    private int selectionMode;
    private String filterName;
    private String[] suffixes;

    /**
     * The suffixes array is stored as given, so later changes to it by the caller show through
     * getSuffixes.
     */
    public FileChooserContext(String context, FileMode fileMode, int selectionMode, String filterName, String[] suffixes) {
        super(context);
        this.fileMode = fileMode;
        this.selectionMode = selectionMode;
        this.filterName = filterName;
        this.suffixes = suffixes;
    }

    public FileMode getFileMode() {
        return fileMode;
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
