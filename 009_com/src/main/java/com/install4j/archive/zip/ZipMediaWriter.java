package com.install4j.archive.zip;

import com.common.ProgressLogger;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.MediaWriter;

import java.io.File;
import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Writes a media file as a zip archive. Files of more than 4 GB are allowed when the media file's
 * minimum Java version (a feature version such as 8) can read them.
 */
public class ZipMediaWriter extends ZipWriter implements MediaWriter {
    private final MediaWriter.Progress cancel;

    public ZipMediaWriter(File zipFile, int compressionMethod, int javaVersion, MediaWriter.Progress cancel, ProgressLogger logger, ProgressRange progressRange) throws IOException {
        super(zipFile, compressionMethod, Deflater.DEFAULT_COMPRESSION, null, new MediaWriter.Log(logger), progressRange);
        this.cancel = cancel;
        setAllowLargeFiles(javaVersion >= Integer.parseInt(MIN_JAVA_VERSION.substring(MIN_JAVA_VERSION.indexOf('.') + 1)));
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (cancel != null && cancel.isCancelled()) {
            throw new InterruptedException();
        }
        return super.addEntry(entry);
    }

    public void close() throws IOException, InterruptedException {
        finish();
    }
}
