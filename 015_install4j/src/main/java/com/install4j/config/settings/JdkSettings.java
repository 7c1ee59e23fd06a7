package com.install4j.config.settings;

import com.melmedor.ProcessLog;
import com.install4j.config.bundles.BundleSettings;
import com.install4j.jdk.JdkResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The JDK releases from which JRE bundles are generated, and the size of the segments in which
 * a bundled JDK is downloaded.
 */
public class JdkSettings {
    /**
     * 50 MB unless set otherwise.
     */
    public static final long DEFAULT_SEGMENT_SIZE = 50L * 1024 * 1024;

    private final List<String> jdkReleases = new ArrayList<>();
    private long segmentSize = DEFAULT_SEGMENT_SIZE;

    public List<String> getJdkReleases() {
        return jdkReleases;
    }

    public long getSegmentSize() {
        return segmentSize;
    }

    public void setSegmentSize(long segmentSize) {
        this.segmentSize = segmentSize;
    }

    public BundleSettings createBundleSettings(JdkResolver jdkResolver, ProcessLog log) {
        return new BundleSettings(segmentSize);
    }
}
