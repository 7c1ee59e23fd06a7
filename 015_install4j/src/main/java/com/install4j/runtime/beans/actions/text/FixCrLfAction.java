package com.install4j.runtime.beans.actions.text;

import com.install4j.api.beans.Bean;

import java.io.File;

/**
 * Changes the line feeds of text files, or of the files in directories, to those of the platform.
 */
public class FixCrLfAction implements Bean {
    private File[] files;
    private String[] suffixes;
    private boolean recursive;

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String[] getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(String[] suffixes) {
        this.suffixes = suffixes;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    private File file;

    /**
     * The single file that older projects name instead of the file list.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
