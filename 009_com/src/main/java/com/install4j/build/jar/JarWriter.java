package com.install4j.build.jar;

import com.common.ProgressLogger;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.MediaWriter;
import com.install4j.archive.zip.ZipWriter;

import java.io.File;
import java.io.IOException;

/**
 * Writes a jar file (a zip archive) from the entries a build adds, with the given compression
 * method (0 stored, 8 deflated) and level.
 */
public class JarWriter extends ZipWriter implements MediaWriter {
    private final MediaWriter.Progress cancel;

    public JarWriter(File jarFile, int compressionMethod, int compressionLevel, MediaWriter.Progress cancel, ProgressLogger logger, ProgressRange progressRange) throws IOException {
        super(jarFile, compressionMethod, compressionLevel, null, new MediaWriter.Log(logger), progressRange);
        this.cancel = cancel;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (cancel != null && cancel.isCancelled()) {
            throw new InterruptedException();
        }
        return super.addEntry(entry);
    }

    /**
     * Writes the jar file.
     */
    public void build() throws IOException, InterruptedException {
        finish();
    }

    public void close() throws IOException, InterruptedException {
        finish();
    }
}
