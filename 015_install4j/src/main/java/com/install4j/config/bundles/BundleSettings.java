package com.install4j.config.bundles;

/**
 * Size limits for the parts of a media file that are downloaded separately, e.g. the segments
 * of a JDK download.
 */
public class BundleSettings {
    private final long maxSegmentSize;

    public BundleSettings(long maxSegmentSize) {
        this.maxSegmentSize = maxSegmentSize;
    }

    public long getMaxSegmentSize() {
        return maxSegmentSize;
    }
}
