package com.install4j.archive;

import com.welneria.framework.util.ProgressRange;

import java.io.IOException;
import java.util.List;

/**
 * What a media builder writes its entries to: an archive writer of any format (see ArchiveWriter).
 */
public interface ArchiveOutput {

    /**
     * Adds an entry; false if an entry with the same path was added before.
     */
    boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException;

    List<ArchiveEntry> getEntries();

    /**
     * The part of the build's progress that the written bytes are reported to from now on.
     */
    void setProgressRange(ProgressRange progressRange);

    /**
     * The summed length of the files of all entries.
     */
    long getTotalSize();

    /**
     * Writes all entries and closes the archive.
     */
    void finish() throws IOException, InterruptedException;

    /**
     * Settings of the build for all entries of an archive. By default the files keep their own
     * times and no digests are computed.
     */
    interface ArchiveSettings extends ArchiveContext.ArchiveSettings {
        @Override
        default long getArchiveTimestamp() {
            return 0;
        }

        @Override
        default String getDigestAlgorithm() {
            return null;
        }
    }
}
