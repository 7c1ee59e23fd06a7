package com.install4j.jdk;

import com.melmedor.ProcessLog;
import com.install4j.media.MediaBuilder;

/**
 * Finds the JDKs of the JDK releases that a build uses, so the size of the bundles generated
 * from them can be planned.
 */
public class JdkResolver {
    private final ProcessLog log;
    private final MediaBuilder mediaBuilder;

    public JdkResolver(ProcessLog log, MediaBuilder mediaBuilder) {
        this.log = log;
        this.mediaBuilder = mediaBuilder;
    }

    public ProcessLog getLog() {
        return log;
    }

    public MediaBuilder getMediaBuilder() {
        return mediaBuilder;
    }
}
