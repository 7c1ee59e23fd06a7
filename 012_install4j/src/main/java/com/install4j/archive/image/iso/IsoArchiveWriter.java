package com.install4j.archive.image.iso;

import com.install4j.archive.ArchiveContext;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.build.BuildLogger;
import com.install4j.iso.DmgImageWriter;
import com.welneria.framework.util.ProgressRange;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the entries as an ISO 9660 image with Joliet names (com.install4j.iso.DmgImageWriter
 * lays out the image). Symbolic links have no place in the image and are left out.
 */
public class IsoArchiveWriter extends ArchiveWriter {
    private final OutputStream out;
    private final String volumeName;

    public IsoArchiveWriter(OutputStream out, String volumeName, ProgressRange progress, ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger) {
        // sorted by path, so that each directory comes before its content
        super(progress, archiveSettings, logger, true);
        this.out = out;
        this.volumeName = volumeName;
    }

    public IsoArchiveWriter(OutputStream out, String volumeName, ProgressRange progress, ArchiveContext.ArchiveSettings archiveSettings, com.common.ProgressMonitor progressMonitor) {
        super(progress, archiveSettings, progressMonitor, false, true);
        this.out = out;
        this.volumeName = volumeName;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        DmgImageWriter imageWriter = new DmgImageWriter(out, volumeName, Thread.currentThread()::isInterrupted, null, null);
        for (com.install4j.archive.ArchiveEntry entry : getEntries()) {
            if (entry instanceof FileArchiveEntry) {
                imageWriter.handleEntry(entry);
            } else {
                log("Leaving out " + entry.getPath() + ": links cannot be stored in the image", false);
            }
        }
        imageWriter.finish();
        // the image is written in one go: its content counts as written now
        reportBytes((int)Math.min(Integer.MAX_VALUE, getContentSize()));
    }
}
