package com.install4j.runtime.beans.actions.files;

import java.io.File;
import java.io.IOException;

/**
 * Extraction of tar archives; holds the hook for symbolic link entries.
 */
public class ExtractTarFileAction {
    /**
     * Called for each symbolic link entry instead of creating the link.
     */
    public interface SymlinkHandler {
        void handle(String linkTarget, File destFile) throws IOException;
    }
}
