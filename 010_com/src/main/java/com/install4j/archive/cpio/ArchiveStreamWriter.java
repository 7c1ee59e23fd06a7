package com.install4j.archive.cpio;

import com.welneria.framework.util.PercentScaler;
import com.welneria.framework.util.ProgressRange;
import com.melmedor.ProgressMonitor;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The cpio writer of an RPM payload: entries are added, then finish writes the
 * archive with the progress mapped into the given range.
 */
public class ArchiveStreamWriter extends CpioArchive {
    private final Map<String, String> options = new HashMap<String, String>();

    public ArchiveStreamWriter(OutputStream out, ProgressRange progress, ProgressMonitor monitor, ArchiveSettings.ProgressListener listener) {
        super(out, progress == null ? null : new PercentScaler(progress.toAbsolute(0f), progress.toAbsolute(1f)), monitor, listener);
    }

    public void setOptions(Map<String, String> options) {
        this.options.putAll(options);
    }

    public void addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        handleEntry(entry);
    }
}
