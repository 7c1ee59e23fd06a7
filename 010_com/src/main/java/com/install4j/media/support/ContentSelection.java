package com.install4j.media.support;

/**
 * Which files of the installation's tree go into an archive, and the modes of its entries.
 */
public interface ContentSelection {

    boolean isSelected(FileTreeNode file);

    /**
     * The mode of a file entry, e.g. 0755 for executables and 0644 for other files.
     */
    int getFileMode(FileTreeNode file);

    int getDirectoryMode(FileTreeNode directory);
}
