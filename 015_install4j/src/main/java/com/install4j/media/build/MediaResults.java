package com.install4j.media.build;

import com.welneria.framework.util.ProgressRange;
import com.welneria.internal.io.ChecksumUtil;
import com.welneria.internal.io.FileUtil;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects what a build produced: the media files for output.txt, their checksums for the sums
 * files and their entries for updates.xml. Media files are added from several compression
 * threads, so all methods are synchronized.
 */
public class MediaResults {
    private final Map<String, ChecksumUtil.Checksums> checksums = new LinkedHashMap<>();
    private final List<MediaBuilder.Entry> entries = new ArrayList<>();
    private final List<UpdateDescriptorEntryImpl> updateEntries = new ArrayList<>();

    public synchronized Map<String, ChecksumUtil.Checksums> getChecksums() {
        return checksums;
    }

    public synchronized List<MediaBuilder.Entry> getEntries() {
        return entries;
    }

    public synchronized Collection<UpdateDescriptorEntryImpl> getUpdateEntries() {
        return updateEntries;
    }

    /**
     * Replaces the checksums and the size of a media file that was changed after it was added,
     * e.g. by notarization.
     */
    public synchronized void updateChecksum(String fileName, ChecksumUtil.Checksums newChecksums, long size) {
        checksums.put(fileName, newChecksums);
        for (int i = 0; i < updateEntries.size(); i++) {
            UpdateDescriptorEntryImpl entry = updateEntries.get(i);
            if (entry.getFileName().equals(fileName)) {
                updateEntries.set(i, new UpdateDescriptorEntryImpl(entry.getTargetMediaFileId(), entry.getNewMediaFileId(), fileName, entry.getNewVersion(), size,
                        newChecksums.getMd5(), newChecksums.getSha256(), entry.getUpdatableVersionMin(), entry.getUpdatableVersionMax(), entry.isArchive()));
            }
        }
    }

    /**
     * Copies the media file from the temporary directory to its target and deletes the temporary
     * file. The progress of the copy goes to the log of the media file.
     */
    public void moveMediaFile(MediaFileBuilder mediaFile, File tempFile, File targetFile, ProgressRange range, File outputDir) throws IOException, InterruptedException {
        MediaBuilder.ProgressListener listener = mediaFile.getBuilder().createProgressListener(Math.max(1, tempFile.length()), mediaFile.getLog(), range);
        FileUtil.copy(tempFile, targetFile, listener);
        tempFile.delete();
    }

    /**
     * Records a finished media file. The file name is relative to the output directory.
     */
    public void addMediaFile(MediaFileBuilder mediaFile, File file, File outputDir) throws IOException {
        MediaBuilder builder = mediaFile.getBuilder();
        MediaFileConfig config = mediaFile.getMediaFileConfig();
        String fileName = outputDir.getCanonicalFile().toPath().relativize(file.getCanonicalFile().toPath()).toString().replace(File.separatorChar, '/');
        ChecksumUtil.Checksums sums = null;
        if (builder.isMd5Enabled() || builder.isSha256Enabled()) {
            sums = ChecksumUtil.calculate(file, builder.isMd5Enabled(), builder.isSha256Enabled());
        }
        synchronized (this) {
            entries.add(new MediaBuilder.Entry(config, file));
            if (sums != null) {
                checksums.put(fileName, sums);
            }
            String id = config.getDisplayedId();
            updateEntries.add(new UpdateDescriptorEntryImpl(id, id, fileName, builder.getConfig().getGeneralSettings().getVersion(true), file.length(),
                    sums == null ? null : sums.getMd5(), sums == null ? null : sums.getSha256(), null, null, config.isArchive()));
        }
    }

    /**
     * A size in bytes as a short text, e.g. "512 B", "12.3 kB", "2.0 MB", "1.5 GB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"kB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.ENGLISH, "%.1f %s", value, units[unit]);
    }
}
