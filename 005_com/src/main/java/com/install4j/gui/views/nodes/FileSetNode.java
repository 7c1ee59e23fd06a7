/*
 * Keyed definition node for a FileSet, named after the set and keyed by its id, which
 * FileTreeModel uses as the file set id.
 */
package com.install4j.gui.views.nodes;

import com.install4j.files.FileSet;

public class FileSetNode extends KeyedNode {

    private FileSet fileSet;

    public FileSetNode(FileSet fileSet) {
        super(fileSet.getName(false));
        this.fileSet = fileSet;
    }

    public FileSet getFileSet() {
        return fileSet;
    }

    @Override
    public String getKey() {
        return fileSet.getId();
    }
}
