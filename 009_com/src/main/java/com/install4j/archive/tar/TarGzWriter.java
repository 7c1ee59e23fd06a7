package com.install4j.archive.tar;

import com.common.ProgressLogger;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.MediaWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a media file as a tar archive into a (gzip-compressing) stream that the caller opens;
 * closing the writer closes the stream.
 */
public class TarGzWriter extends TarWriter implements MediaWriter {
    private final MediaWriter.Progress cancel;

    public TarGzWriter(OutputStream stream, ProgressRange progressRange, MediaWriter.Progress cancel, ProgressLogger logger) {
        super(stream, progressRange, null, new MediaWriter.Log(logger), false);
        this.cancel = cancel;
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
