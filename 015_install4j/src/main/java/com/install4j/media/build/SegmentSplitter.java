package com.install4j.media.build;

import com.melmedor.ProcessLog;
import com.install4j.config.bundles.BundleSettings;
import com.install4j.media.MediaBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits the files of a bundled JDK into segments that are downloaded one by one. With the
 * segment limit, no segment is larger than the maximum segment size, unless one file alone is
 * larger. Without it, the JDK is one segment.
 */
public class SegmentSplitter {
    private final MediaBuilder mediaBuilder;
    private final boolean segmentLimit;
    private final BundleSettings bundleSettings;
    private final File tempDir;

    public SegmentSplitter(MediaBuilder mediaBuilder, boolean segmentLimit, BundleSettings bundleSettings, File tempDir) {
        this.mediaBuilder = mediaBuilder;
        this.segmentLimit = segmentLimit;
        this.bundleSettings = bundleSettings;
        this.tempDir = tempDir;
    }

    public List<List<FileEntry>> split(FileEntry root, ProcessLog log, FileEntry jdkBundle) {
        if (jdkBundle == null) {
            return Collections.emptyList();
        }
        List<FileEntry> files = new ArrayList<>();
        addFiles(jdkBundle, files);
        List<List<FileEntry>> segments = new ArrayList<>();
        List<FileEntry> segment = new ArrayList<>();
        long size = 0;
        long maxSize = segmentLimit ? bundleSettings.getMaxSegmentSize() : Long.MAX_VALUE;
        for (FileEntry file : files) {
            long fileSize = file.getFile().length();
            if (!segment.isEmpty() && size + fileSize > maxSize) {
                segments.add(segment);
                segment = new ArrayList<>();
                size = 0;
            }
            segment.add(file);
            size += fileSize;
        }
        if (!segment.isEmpty()) {
            segments.add(segment);
        }
        log.verbose("The JDK is downloaded in " + segments.size() + " segment" + (segments.size() == 1 ? "" : "s") + ".");
        return segments;
    }

    private void addFiles(FileEntry entry, List<FileEntry> files) {
        for (FileEntry child : entry.getChildren()) {
            if (child.isDirectory()) {
                addFiles(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
