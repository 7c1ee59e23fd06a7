package com.install4j.media.support;

import com.install4j.archive.AbstractArchive;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.media.BuildContext;

import java.io.File;
import java.io.IOException;

/**
 * Adds the selected files of the installation's tree to an archive below the installation
 * directory.
 */
public class ArchiveContentWriter {

    /**
     * @param recursive whether the directories below the node are added too
     * @param directoryFile the existing directory that stands for the directory entries
     */
    public static void addFiles(AbstractArchive archive, FileTreeNode node, String installDirPath, boolean recursive, ContentSelection selection,
                                BuildContext context, char separator, File directoryFile) throws IOException, InterruptedException {
        for (FileTreeNode child : node.getChildren()) {
            String path = installDirPath + child.getPath().replace('/', separator);
            if (child.isDirectory()) {
                archive.addEntry(new FileArchiveEntry(path, selection.getDirectoryMode(child), directoryFile));
                if (recursive) {
                    addFiles(archive, child, installDirPath, true, selection, context, separator, directoryFile);
                }
            } else if (selection.isSelected(child)) {
                archive.addEntry(new FileArchiveEntry(path, selection.getFileMode(child), child.getFile()));
            }
        }
    }
}
