/*
 * Supplies a permission mode per file and, by default, includes every file.
 */
package com.install4j.archive;

import java.io.File;

public abstract class FileModeProvider {
    public abstract int getMode(File file);

    public boolean shouldInclude(File file) {
        return true;
    }
}
