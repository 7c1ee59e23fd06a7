/*
 * Gives each file a priority for the tree walk, and by default accepts every file.
 */
package com.install4j.archive.files;

import java.io.File;

public abstract class FileSelector {
    public abstract int getPriority(File file);

    public boolean accepts(File file) {
        return true;
    }
}
