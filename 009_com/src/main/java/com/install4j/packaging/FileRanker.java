package com.install4j.packaging;

import java.io.File;

/**
 * Assigns a rank to files that are added to an archive.
 */
public interface FileRanker {
    /**
     * Returns the rank of a file.
     * @param file The file to rank
     * @return The rank.
     */
    public int rank(File file);
}
