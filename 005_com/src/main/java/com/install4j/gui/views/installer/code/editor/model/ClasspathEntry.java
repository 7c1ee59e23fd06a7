package com.install4j.gui.views.installer.code.editor.model;

import java.io.File;

/**
 * A class path archive of the code analysis, with the archive of its sources if there is one.
 */
public class ClasspathEntry {
    private final File file;
    private final File sourceFile;

    public ClasspathEntry(File file, File sourceFile) {
        this.file = file;
        this.sourceFile = sourceFile;
    }

    public File getFile() {
        return file;
    }

    public File getSourceFile() {
        return sourceFile;
    }
}
