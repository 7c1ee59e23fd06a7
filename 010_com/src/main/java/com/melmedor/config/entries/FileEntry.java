package com.melmedor.config.entries;

import com.melmedor.config.Configuration;

import java.io.File;

/**
 * A file an executable carries: its source on disk and its path inside the executable.
 */
public class FileEntry {

    /**
     * A node of the tree of files an executable is compiled with.
     */
    public interface Node {
        java.util.List<? extends Node> getChildren();

        boolean isDirectory();

        /**
         * The '/'-separated path from the root of the tree.
         */
        String getRelativePath();
    }

    private final Configuration configuration;
    private final String name;
    private String sourcePath = "";

    public FileEntry(Configuration configuration, String name) {
        this.configuration = configuration;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * The source file; a relative path is resolved against the configuration's directory.
     */
    public File getSourceFile() {
        File file = new File(sourcePath);
        return file.isAbsolute() || configuration == null || configuration.getBaseDirectory() == null ? file : new File(configuration.getBaseDirectory(), sourcePath);
    }

    /**
     * The path of the file inside the executable; by default its file name.
     */
    public String getTargetPath(File dir) {
        return getSourceFile().getName();
    }
}
